/*
 * Checks that a new StakeholderManager returns four seeded stakeholders with their needed
 * documents, and that a second manager on the same context still sees exactly four.
 */
package nl.galritra.wonen.woontodo.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import nl.galritra.wonen.woontodo.model.Stakeholder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StakeholderManagerTest {

    @Test
    public void seedsTheStakeholdersWithTheirDocuments() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(4, new StakeholderManager(context).getAllStakeholders().size());

        List<Stakeholder> stored = new StakeholderManager(context).getAllStakeholders();
        assertEquals(4, stored.size());
        // The order is fixed by the assertions: index 0 is the notary with two documents, index 2
        // carries the affiliate value and index 3 has no documents.
        Stakeholder notary = stored.get(0);
        assertEquals("Notaris", notary.getRole());
        assertEquals(2, notary.getNeededDocuments().size());
        assertEquals("Koopovereenkomst", notary.getNeededDocuments().get(1).getTitle());
        assertEquals("app://taxatie", stored.get(2).getAffiliate());
        assertEquals(0, stored.get(3).getNeededDocuments().size());
    }
}
