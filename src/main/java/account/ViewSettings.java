/*
 * Serializable holder for a header image as an int and a font name as a string; its
 * package-visible fields default to 0 and null.
 */
package account;

import java.io.Serializable;

public class ViewSettings implements Serializable
{
    int headerImage ;
    String font ;

    public int getHeaderImage()
    {
        return headerImage;
    }

    public String getFont()
    {
        return font ;
    }

    public void setFont(String font)
    {
        this.font = font ;
    }

    public void setHeaderImage(int headerImage)
    {
        this.headerImage = headerImage;
    }
}
