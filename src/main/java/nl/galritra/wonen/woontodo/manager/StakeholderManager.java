/*
 * Returns the stored stakeholders, and when none are stored yet it first seeds the database from
 * bundled JSON resources. Documents are inserted before stakeholders because conversion resolves
 * each stakeholder's document list by id through the document data source. The seeded stakeholders
 * are appended to the list returned from the database, so the first call returns them without a
 * second query.
 */
package nl.galritra.wonen.woontodo.manager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.dal.DocumentDataSource;
import nl.galritra.wonen.woontodo.dal.StakeholderDataSource;
import nl.galritra.wonen.woontodo.model.Document;
import nl.galritra.wonen.woontodo.model.Stakeholder;
import nl.galritra.wonen.woontodo.util.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class StakeholderManager {
    private Context context;
    private StakeholderDataSource stakeholderDataSource;
    private DocumentDataSource documentDataSource;

    public StakeholderManager (Context context) {
        this.context = context;
        stakeholderDataSource = new StakeholderDataSource(context);
        documentDataSource = new DocumentDataSource(context);
    }

    /**
     * Seeding runs only when the stored list is empty, so later calls just read. A JSONException
     * stops seeding at the failing element. Rows already inserted stay, and the returned list
     * holds only the stakeholders converted before the failure.
     */
    public List<Stakeholder> getAllStakeholders()
    {
        List<Stakeholder> stakeholders = stakeholderDataSource.getAllStakeholders();

        if(stakeholders.isEmpty())
        {
            Log.w("", "No stakeholders found yet, inserting stakeholders..." );

            JsonReader jsonReader = new JsonReader();
            JSONArray jsonArrayStakeholders = jsonReader.jsonArrayFromInputStream(this.context.getResources().openRawResource(R.raw.stakeholders));
            JSONArray jsonArrayDocuments = jsonReader.jsonArrayFromInputStream(this.context.getResources().openRawResource(R.raw.documents));

            try
            {
                // This loop must run before the stakeholder loop, because convertJSONToStakeholder
                // looks up each referenced document with getDocument.
                for (int jsonDocCount = 0; jsonDocCount < jsonArrayDocuments.length(); jsonDocCount++) {
                    JSONObject jsonDoc = (JSONObject)jsonArrayDocuments.get(jsonDocCount);
                    Document document = convertJSONToDocument(jsonDoc);
                    documentDataSource.createDocument(document);
                }
                for (int jsonCount = 0; jsonCount < jsonArrayStakeholders.length(); jsonCount++)
                {
                    JSONObject jsonStakeholder = (JSONObject)jsonArrayStakeholders.get(jsonCount);
                    Stakeholder stakeholder = convertJSONToStakeholder(jsonStakeholder);
                    stakeholderDataSource.createStakeholder(stakeholder);
                    // Appends to the list from the data source, which must therefore be
                    // modifiable.
                    stakeholders.add(stakeholder);
                }
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
        return stakeholders;
    }

    /**
     * The JSON "description" field becomes the document's content. id, title and description are
     * required, and a missing one throws JSONException.
     */
    private Document convertJSONToDocument(JSONObject jsonObject) throws JSONException
    {
        Document document = new Document();
        document.setId(jsonObject.getInt("id"));
        document.setTitle(jsonObject.getString("title"));
        document.setContent(jsonObject.getString("description"));
        return document;
    }

    private Stakeholder convertJSONToStakeholder(JSONObject jsonObject) throws JSONException
    {
        Stakeholder stakeholder = new Stakeholder();

        stakeholder.setId(jsonObject.getInt("id"));
        stakeholder.setRole(jsonObject.getString("role"));
        stakeholder.setContentTitle(jsonObject.getString("contentTitle"));
        stakeholder.setContent(jsonObject.getString("content"));

        // isNull is true for both a missing key and an explicit JSON null, so in either case these
        // optional fields are left unset.
        if (!jsonObject.isNull("affiliate"))
        {
            stakeholder.setAffiliate(jsonObject.getString("affiliate"));
        }

        if (!jsonObject.isNull("documentsTitle"))
        {
            stakeholder.setDocumentsTitle(jsonObject.getString("documentsTitle"));
        }

        // "documents" holds document ids, for example [3, 5], and each is replaced by the document
        // stored under that id. Without the key, neededDocuments is never set.
        if (!jsonObject.isNull("documents"))
        {
            stakeholder.setNeededDocuments(new ArrayList<Document>());
            for(int counter = 0; counter < jsonObject.getJSONArray("documents").length(); counter++)
            {
                stakeholder.getNeededDocuments().add(documentDataSource.getDocument(jsonObject.getJSONArray("documents").getInt(counter)));
            }
        }

        return stakeholder;
    }

    public void updateStakeHolders() {

    }
}
