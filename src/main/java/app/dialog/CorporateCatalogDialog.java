/*
 * Shows the corporates of a CatalogData in a list and reports the one the user taps. The catalog
 * is stored by the constructor and read only in onCreate, where its corporates list backs a
 * CorporateAdapter. A row tap passes the adapter's item at that position to the
 * OnCorporateSelectedListener and closes the dialog, and the close button dismisses without a
 * selection.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.catalog.CatalogData;
import com.quanenor.tma.catalog.CatalogItem;
import ui.adapter.CorporateAdapter;

public class CorporateCatalogDialog extends Dialog {
    private CatalogData catalog;
    private ListView catalogListView;

    private CorporateAdapter adapter;
    private OnCorporateSelectedListener listener;

    public CorporateCatalogDialog(Context context, CatalogData catalog) {
        super(context);
        this.catalog = catalog;
    }

    public void setListener(OnCorporateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_corporates_catalog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        // catalog and its corporates list must be non-null by the time the dialog is shown,
        // because the adapter is built from them here.
        adapter = new CorporateAdapter(getContext(), catalog.corporates);
        catalogListView = (ListView) findViewById(R.id.catalog_corporates_lv);
        catalogListView.setAdapter(adapter);
        catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection and dismissal both happen on every tap; without a listener the tap
                // only closes the dialog.
                if (listener != null) {
                    listener.onSelect(adapter.getItem(position));
                }
                dismiss();
            }
        });

        ((Button) findViewById(R.id.close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Callback for a row tap, receiving the CatalogItem at the tapped position.
     */
    public interface OnCorporateSelectedListener {
        void onSelect(CatalogItem corporate);
    }
}
