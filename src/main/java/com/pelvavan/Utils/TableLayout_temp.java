/*
 * Shows a table screen that adds one row per entry in results, up to ten rows. Each row has a
 * TextView with the entry's text and a blue button labelled "DELETE". Rows are built in code and
 * added to the TableLayout with id mainLayout, inside the inflated layout.
 */
package com.pelvavan.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvavan.R;

import java.util.ArrayList;
import java.util.List;

public class TableLayout_temp extends Activity{
    private List<String> results= new ArrayList<String>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_table_temp);
        TableLayout tl = (TableLayout) findViewById(R.id.mainLayout);

        int i;
        int count=10;
        // Stops at the smaller of ten and the list size. For example, 25 entries give 10 rows, 3
        // entries give 3 rows, and an empty list gives none.
        for (i = 0; i < count && i < results.size(); i++) {
            String str=results.get(i);
            TableRow tr = new TableRow(this);
            tr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            TextView text1 = new TextView(this);
            text1.setText(str);
            tr.addView(text1);
            Button button = new Button(this);
            button.setText("DELETE");
            button.setTextColor(Color.BLUE);
            tr.addView(button);
            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
