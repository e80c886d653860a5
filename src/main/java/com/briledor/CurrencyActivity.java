package com.briledor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.Utility;
import com.norvinex.R;

/**
 * Picks the currency amounts are shown in. Returns RESULT_OK with extras "CURRENCY" (its name) and
 * "SYMBOL"; the money screens store both.
 */
public class CurrencyActivity extends AppCompatActivity {

    private String[] names, symbols;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_currency);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.money_currency));
        Utility.applyFontForToolbarTitle(this, mToolbar);

        names = getResources().getStringArray(R.array.currency_names);
        symbols = getResources().getStringArray(R.array.currency_symbols);

        ListView listView = (ListView) findViewById(R.id.currency_list);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.currency_row_item, R.id.currency_name, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(R.id.currency_symbol)).setText(symbols[position]);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("CURRENCY", names[position]);
                intent.putExtra("SYMBOL", symbols[position]);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
