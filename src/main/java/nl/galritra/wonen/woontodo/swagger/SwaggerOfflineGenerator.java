package nl.galritra.wonen.woontodo.swagger;

import io.swagger.client.model.Link;
import io.swagger.client.model.Party;
import io.swagger.client.model.PartyRequirement;
import io.swagger.client.model.Todo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

public class SwaggerOfflineGenerator {

    private static TodoGenerator todoGen = new TodoGenerator();
    private static PartyGenerator partyGen = new PartyGenerator();

    public static List<Party> getRandomParties() {
        return partyGen.getRandomParties();
    }

    public static List<Todo> getRandomTodos() {
        return todoGen.getRandomTodos();
    }

    private static UUID generateUUID() {
        return UUID.randomUUID();
    }

    private static List<Link> generateAffiliateLink() {
        ArrayList<Link> links = new ArrayList<>();
        // Math.random() is in [0,1), so after scaling and truncating the count is 0 to 4. For
        // example, 0.93 gives 4.65, then 4 links titled TestAffiliate0 to TestAffiliate3; the list
        // can also be empty.
        int random = (int) (Math.random() * 5);
        for (int i = 0; i < random; i++) {
            Link l = new Link();
            l.setTitle("TestAffiliate" + i);
            l.setTag("AFF");
            l.setUrl("http://google.nl");
            links.add(l);
        }
        return links;

    }

    private static class PartyGenerator {
        public List<Party> getRandomParties() {
            List<Party> parties = new ArrayList<>();

            // Always five parties, each with its own UUID, its own random set of links and five
            // requirements.
            int maxParties = 5;

            for (int i = 0; i < maxParties; i++) {
                Party p = new Party();
                p.setTitle("Wat doet deze partij");
                p.setDescription("Uitleg wat deze partij allemaal doet");
                p.setId(generateUUID());
                p.setLinks(generateAffiliateLink());
                p.setRequirements(getRandomRequirements());
                p.setRole("LangereTekstAanElkaar");
                parties.add(p);
            }

            return parties;
        }

        private List<PartyRequirement> getRandomRequirements() {
            ArrayList<PartyRequirement> partyReq = new ArrayList<>();
            // Requirements are titled "Benodigheid 0" to "Benodigheid 4".
            int maxRequirements = 5;

            for (int i = 0; i < maxRequirements; i++) {
                PartyRequirement p = new PartyRequirement();
                p.setTitle("Benodigheid " + i);
                p.setDescription("");
                partyReq.add(p);
            }

            return partyReq;
        }
    }

    private static class TodoGenerator {

        private boolean isSharable() {
            // True for about one call in five.
            return Math.random() > 0.8;
        }

        private String getRandomCompletedText() {
            // Truncation gives an index from 0 to 3, which matches the four entries below.
            // Changing the array length means changing the multiplier too.
            int random = (int) (Math.random() * 4);
            String[] completedTexts = {"Check!", "Vink!", "Yeey!", "Klaar"};
            return completedTexts[random];
        }

        public List<Todo> getRandomTodos() {
            List<Todo> todo = new ArrayList<>();
            int maxTodos = 15;

            for (int i = 0; i < maxTodos; i++) {
                Todo t = new Todo();

                DateTime d = new DateTime();
                d = d.minusDays(maxTodos - i);

                if (Math.random() > .8) {
                    t.setDeadLineOn(d);
                    t.setOrder(0);
                } else {
                    t.setOrder((int) (Math.random() * 60));
                    t.setDeadLineOn(null);
                }

                t.setSharable(isSharable());
                t.setCompleted(false);
                t.setDescription("Een random stuk tekst, totaal niet hetgeen dat hier zou moeten staan, maar ja er is nu ook ff niet anders");
                t.setCompletedText(getRandomCompletedText());
                t.setId(generateUUID());
                t.setLinks(generateAffiliateLink());
                t.setShareText("Deel nu!");
                t.setSubTitle("Subtitel van de Titel");
                // The title carries the loop index, so titles run from nr: 0 to nr: 14.
                t.setTitle("De titel van TODO nr: " + i);

                todo.add(t);
            }

            return todo;
        }
    }
}
