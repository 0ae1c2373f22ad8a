/*
 * A RecyclerView adapter over a list of Party objects. Each row inflates stakeholder_row_item and
 * shows the party's role. A click starts the detail activity with the party id under ARG_ITEM_ID.
 * The list is held by reference, and setStakeholders swaps it without notifying.
 */
package nl.galritra.wonen.woontodo.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.swagger.client.model.Party;

import java.util.List;

import nl.galritra.wonen.woontodo.ExternalPartiesDetailActivity;
import nl.galritra.wonen.woontodo.R;
import nl.galritra.wonen.woontodo.viewholders.ExternalPartyViewHolder;

/**
 * One row per party, named by its role; a tap opens the party's detail screen.
 */
public class ExternalPartiesAdapter extends RecyclerView.Adapter<ExternalPartyViewHolder> {
    /**
     * Row clicks use this to start the detail screens.
     */
    private Context context;
    private List<Party> stakeholders;

    public ExternalPartiesAdapter(Context context, List<Party> stakeholders) {
        this.context = context;
        this.stakeholders = stakeholders;
    }

    /**
     * The caller notifies the adapter afterwards.
     */
    public void setStakeholders(List<Party> stakeholders) {
        this.stakeholders = stakeholders;
    }

    @Override
    public ExternalPartyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stakeholder_row_item, parent, false);
        return new ExternalPartyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExternalPartyViewHolder viewHolder, int i) {
        // i must be below getItemCount; the final local lets the click listener use this row's
        // party.
        final Party party = stakeholders.get(i);

        viewHolder.getTextViewName().setText(party.getRole());

        // A new listener is set on every bind. It replaces the one left on a recycled row, so a
        // tap opens the party now shown.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExternalPartiesDetailActivity.class);
                intent.putExtra(ExternalPartiesDetailActivity.ARG_ITEM_ID, party.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list throws here; an empty list shows no rows.
        return stakeholders.size();
    }
}
