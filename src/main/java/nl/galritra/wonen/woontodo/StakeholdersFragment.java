/*
 * Shows the list of parties fetched from the server in a RecyclerView. onCreate builds the adapter
 * over an empty list and requests the parties. When they arrive, updateAdapter hands the new list
 * to the adapter on the main thread and refreshes it. onCreateView attaches that adapter together
 * with a linear layout manager.
 */
package nl.galritra.wonen.woontodo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.swagger.client.model.Party;

import java.util.ArrayList;
import java.util.List;

import nl.galritra.wonen.woontodo.Piwik.PiwikFragment;
import nl.galritra.wonen.woontodo.adapters.ExternalPartiesAdapter;
import nl.galritra.wonen.woontodo.swagger.SwaggerManager;

public class StakeholdersFragment extends PiwikFragment {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private List<Party> stakeholders;
    private ExternalPartiesAdapter epAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        SwaggerManager swaggerManager = SwaggerManager.getInstance();
        stakeholders = new ArrayList<>();
        // The adapter keeps its own list reference, so replacing the field alone would not change
        // what is shown. updateAdapter passes the list to the adapter explicitly.
        swaggerManager.getParties(getContext(),new SwaggerManager.GetPartysCallback(){
            @Override
            public void gotPartys(List<Party> parties){
                stakeholders = parties;
                updateAdapter(parties);
            }
        });

        epAdapter = new ExternalPartiesAdapter(this.getContext(), stakeholders);
    }

    private void updateAdapter(List<Party> parties) {
        // Posting defers the update to a later turn of the main looper. Adapter changes and
        // notifyDataSetChanged then run on the UI thread, and a callback that fires before the
        // adapter is created below still finds epAdapter assigned.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable(){

            List<Party> parties;

            // Stores the list in the Runnable's own field and returns the Runnable, so the list is
            // bound when the Runnable is posted.
            public Runnable init(List<Party> p){
                parties = p;
                return this;
            }

            @Override
            public void run(){
                epAdapter.setStakeholders(parties);
                epAdapter.notifyDataSetChanged();
            }
        }.init(parties));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_stakeholders, container, false);

        recyclerView = rootView.findViewById(R.id.stakeholderRecyclerView);

        layoutManager = new LinearLayoutManager(getActivity());
        setRecyclerViewLayoutManager();
        recyclerView.setAdapter(epAdapter);

        return rootView;
    }


    /**
     * Keeps the scroll position across a layout manager swap. It reads the first completely
     * visible item from any existing manager, installs a new one, and scrolls back there. On a
     * first call the RecyclerView has no manager, so the position stays 0.
     */
    private void setRecyclerViewLayoutManager(){
        int scrollPosition = 0;

        if(recyclerView.getLayoutManager() != null){
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }
}
