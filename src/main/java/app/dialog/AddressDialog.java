/*
 * Presents a list of addresses in a full-width dialog and reports either the row the user taps or
 * a press on the close button to an OnAddressListener, then dismisses itself. The list passed to
 * the constructor is held until onCreate, where it is handed to AddressAdapter. The listener is
 * read only when a click happens, so it may be set before or after show.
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

import java.util.List;

import model.Address2;
import ui.adapter.AddressAdapter;

public class AddressDialog extends Dialog {

    /**
     * Kept only until onCreate, where the adapter is built from it.
     */
    private List<Address2> addresses;
    private AddressAdapter adapter;
    private ListView listView;
    private OnAddressListener listener;

    public AddressDialog(Context context, List<Address2> addresses) {
        super(context);
        this.addresses = addresses;
    }

    public void setListener(OnAddressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_addresses);

        // Widens the window to the screen width and applies the fullscreen flag and the shared
        // dialog background.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(wmlp);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        adapter = new AddressAdapter(getContext(), addresses);
        listView = (ListView) findViewById(R.id.addresses_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener the tap only closes the dialog. The reported item is taken from
                // the adapter at the tapped position.
                if (listener != null) {
                    listener.onAddressSelected(adapter.getItem(position));
                }
                dismiss();
            }
        });

        Button close = (Button) findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing by back press goes through neither click handler, so onClose is not
                // called in that case.
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
            }
        });
    }

    public interface OnAddressListener {
        void onClose();
        void onAddressSelected(Address2 address);
    }
}
