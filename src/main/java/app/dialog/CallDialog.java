/*
 * Lets the user pick one of the corporates known to App and call it by phone. onCreate styles the
 * window, fills a CityAdapter with App's corporate list, and turns a tap on a row into a dial
 * request or, when that entry has no phone number, a toast. The right bottom button is hidden, so
 * the left one is the only button that closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.city.CityEntry;
import ui.adapter.CityAdapter;

import java.util.ArrayList;

public class CallDialog extends Dialog {
    private ListView cityListView;
    private ArrayAdapter<CityEntry> adapter;

    public CallDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_background));

        cityListView = (ListView) findViewById(R.id.dialog_call_city_lv);

        // The adapter starts from an empty list and receives each corporate through add, so the
        // rows appear in the order App returns them.
        adapter = new CityAdapter(getContext(), new ArrayList<CityEntry>());
        for (CityEntry city : App.getInstance().getCorporates()) {
            adapter.add(city);
        }

        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null or empty phone gets the not-set message; any other value is handed to App
                // unchanged.
                String phone = adapter.getItem(position).phone;
                if (phone != null && !phone.isEmpty()) {
                    App.getInstance().dialPhone(phone);
                } else {
                    App.getInstance().showToast(R.string.corporate_phone_number_not_set);
                }
            }
        });

        ((Button) findViewById(R.id.right_bottom_btn)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.left_bottom_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
