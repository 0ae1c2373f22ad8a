// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (no real Google
// code). The stand-in client never fails to connect, so nothing makes one.
package com.google.android.gms.common;

public class ConnectionResult {
}
