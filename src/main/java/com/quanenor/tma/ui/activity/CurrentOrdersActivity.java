/*
 * Lists the orders held in the app's in-memory current-order map, each titled with the order
 * string and its id, and shows the empty-state view when the map is empty. The orders list and the
 * titles list are filled in the same loop, so a row's position picks its Order, which a tap passes
 * to WatchOrderActivity as the "order" extra.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import java.util.ArrayList;
import java.util.List;

import model.Order;

/**
 * Lists the orders the app holds, or says there are none; tapping one opens it in
 * WatchOrderActivity, tapping the top bar closes the screen.
 */
public class CurrentOrdersActivity extends Activity {
    /**
     * Kept in step with the titles; the order follows the HashMap's iteration, so rows are not
     * sorted by id.
     */
    private final List<Order> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_orders);

        findViewById(R.id.top_bar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        List<String> titles = new ArrayList<>();
        for (Order order : App.getInstance().getCurrentOrders().keySet()) {
            orders.add(order);
            // An order with id 42 gets the order string followed by " 42".
            titles.add(getString(R.string.order) + " " + order.id);
        }

        ListView listView = (ListView) findViewById(R.id.current_orders_lv);
        // The empty view shows in place of the list while the adapter holds no titles.
        listView.setEmptyView(findViewById(R.id.empty_current_orders_tv));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(CurrentOrdersActivity.this, WatchOrderActivity.class).putExtra("order", orders.get(position)));
            }
        });
    }
}
