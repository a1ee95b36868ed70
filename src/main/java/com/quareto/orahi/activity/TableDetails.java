/*
 * Debug screen that shows every row of one local ActiveAndroid table in a grid. The table is
 * chosen by the "name" intent extra, mapped to its model class, queried with a plain select of all
 * rows, and the resulting cursor is turned into TableRows of TextViews. The cursor is always
 * closed once the grid is built.
 */
package com.quareto.orahi.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.quareto.orahi.R;
import com.quareto.orahi.models.pom.GeoFenceDetails;
import com.quareto.orahi.models.pom.GeoFenceDetailsDump;
import com.quareto.orahi.models.pom.UserLocationDetails;
import com.quareto.orahi.models.pom.UserLocationDumpDetails;
import com.quareto.orahi.models.pom.groups.GroupMappedPlaces;
import com.quareto.orahi.models.pom.places.GeoPlace;

public class TableDetails extends MarshMallowActivity {
    private static String DB_TAG = "DBTables";
    private String tableName = "";
    private TableLayout tableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_detail);
        // The name must match one of the six cases below exactly; any other value, or a missing
        // extra, leaves the grid empty.
        tableName = getIntent().getStringExtra("name");
        tableLayout = (TableLayout) this.findViewById(R.id.tableLayout);
        showSelectedTable();
    }

    private void showSelectedTable() {

        // Each case builds the full-table SQL from the model class and runs it directly on the
        // ActiveAndroid database without arguments.
        switch (tableName) {
            case "UserLocationDetails":
                populateTable(Cache.openDatabase().rawQuery(
                        new Select().from(UserLocationDetails.class).toSql(), null));
                break;
            case "GeoPlace":
                populateTable(Cache.openDatabase().rawQuery(
                        new Select().from(GeoPlace.class).toSql(), null));
                break;
            case "GroupMappedPlaces":
                populateTable(Cache.openDatabase().rawQuery(
                        new Select().from(GroupMappedPlaces.class).toSql(), null));
                break;
            case "GeoFenceDetails":
                populateTable(Cache.openDatabase().rawQuery(
                        new Select().from(GeoFenceDetails.class).toSql(), null));
                break;
            case "GeoFenceDetailsDump":
                populateTable(Cache.openDatabase().rawQuery(
                        new Select().from(GeoFenceDetailsDump.class).toSql(), null));
                break;
            case "UserLocationDumpDetails":
                populateTable(Cache.openDatabase().rawQuery(
                        new Select().from(UserLocationDumpDetails.class).toSql(), null));
                break;

            default:
                break;
        }
    }

    /**
     * Column names are read once, before the loop; a table with no rows adds nothing at all, not
     * even the header.
     */
    private void populateTable(Cursor cursor) {
        String[] colName = cursor.getColumnNames();
        int index = 0;
        try {
            while (cursor.moveToNext()) {
                TableRow row = new TableRow(getApplicationContext());
                row.setLayoutParams(new TableLayout.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));

                // A header row is created for every record but filled and added only for the first
                // one.
                TableRow headerRow = new TableRow(getApplicationContext());
                headerRow.setLayoutParams(new TableLayout.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));

                for (int i = 0; i < colName.length; i++) {
                    // The header row with the column names is only built for the first record
                    if (index == 0) {
                        String colTitle = colName[i];
                        TextView tv = new TextView(getApplicationContext());
                        tv.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.WRAP_CONTENT,
                                TableRow.LayoutParams.WRAP_CONTENT));
                        tv.setTextColor(Color.WHITE);
                        tv.setText(colTitle);
                        tv.setPadding(10, 10, 10, 10);
                        headerRow.addView(tv);

                        headerRow.setPadding(10, 10, 10, 10);
                        headerRow.setBackgroundColor(getResources().getColor(R.color.groupColor2));
                    }
                    // Every value is shown as its string form, looked up by column name.
                    String colText = cursor.getString(cursor.getColumnIndex(colName[i]));
                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    // Rows alternate colours by record position: records 0, 2, 4 use groupColor3
                    // and records 1, 3, 5 use groupColor6; text stays white either way.
                    if(index%2 == 0){
                        tv.setTextColor(Color.WHITE);
                        row.setBackgroundColor(getResources().getColor(R.color.groupColor3));
                    }else{
                        tv.setTextColor(Color.WHITE);
                        row.setBackgroundColor(getResources().getColor(R.color.groupColor6));
                    }
                    tv.setText(colText);
                    tv.setPadding(10, 10, 10, 10);

                    row.addView(tv);
                    row.setPadding(10, 10, 10, 10);

                }

                // Adding the header before the first data row keeps the column names above all
                // records.
                if (index == 0) {
                    tableLayout.addView(headerRow);
                }
                tableLayout.addView(row);
                index++;
            }
        }finally {
            cursor.close();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating any items, so the menu has no entries.
        return true;
    }
}
