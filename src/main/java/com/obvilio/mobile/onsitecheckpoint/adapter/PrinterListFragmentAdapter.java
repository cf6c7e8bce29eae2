/*
 * Lists print clients by name. After each tap exactly one of them is selected, and then
 * SelectPrinterListener.onSelectItem is called. The selection is stored on the PrintClient
 * objects, not in the views.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvilio.mobile.onsitecheckpoint.R;
import com.obvilio.mobile.onsitecheckpoint.adapter.viewHolders.OneViewHolder;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;

import java.util.List;

public class PrinterListFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SelectPrinterListener mListener;
    private List<PrintClient> printClientList;

    public interface SelectPrinterListener {
        void onSelectItem();
    }

    public PrinterListFragmentAdapter(SelectPrinterListener mListener, List<PrintClient> printClientList) {
        this.mListener = mListener;
        this.printClientList = printClientList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_project_list, parent, false);

        return new OneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OneViewHolder oneHolder = (OneViewHolder) holder;
        final PrintClient printClient = printClientList.get(position);
        oneHolder.nameTextView.setText(printClient.getPrintClientName());


        View itemView = oneHolder.itemView;
        // The selected look is set only here, so a tap changes it once the row is rebound.
        itemView.setSelected(printClient.isSelected());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clearSelectedPrintClient has already set every client to false, this one
                // included, so the toggle that follows always makes it true. Tapping the printer
                // that is already selected therefore keeps it selected.
                clearSelectedPrintClient();
                printClient.setSelected(!printClient.isSelected());

                mListener.onSelectItem();

            }
        });

    }

    /**
     * Walks the whole list, so no earlier selection survives a new tap.
     */
    private void clearSelectedPrintClient() {
        for (PrintClient printClient : printClientList) {
            printClient.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return printClientList.size();
    }
}
