/*
 * Backs an autocomplete text field with live Places suggestions. When the user types, the widget's
 * filter calls autocomplete with the typed text. That method queries the Places autocomplete
 * endpoint and parses the predictions. It returns their descriptions and records each
 * description's place id in the shared Constants.predictionMap. publishResults then swaps the
 * returned list into resultList, which getCount and getItem read. The adapter's own ArrayAdapter
 * storage is bypassed in favour of that field.
 */
package com.quareto.orahi.models.google;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.JSONUtils;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.volley.CustomException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final String TAG = "GooglePlacesAutocompleteAdapter";
    /**
     * Replaced as a whole by publishResults, never edited in place. It starts empty so getCount is
     * 0 before the first query.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        // Returns an empty string while there are no suggestions; with at least one entry, the
        // index must be in range.
        return resultList.size() < 1 ? "" : resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint returns results with null values and count 0, which leaves the
                // current list untouched and invalidates the view.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<String> list = autocomplete(constraint.toString());
                    if (list != null) {
                        // Assign the data to the FilterResults
                        filterResults.values = list;
                        filterResults.count = list.size();
                    } else {
                        // A failed lookup gives an empty list with count left at 0, so
                        // publishResults clears the suggestions and invalidates.
                        filterResults.values = new ArrayList<String>();
                    }
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-null list replaces the current one, so a null values field keeps the
                // previous suggestions.
                if (results != null && results.values != null) {
                    resultList = (ArrayList<String>) results.values;
                }
                // Example: 3 predictions give count 3 and a refresh; 0 predictions invalidate the
                // dropdown.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Returns null on URL or connection errors and on parse errors, and otherwise one description
     * per prediction in server order. Each call also writes into the static predictionMap.
     */
    public ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();

        try {
            resultList = new ArrayList<>();

            StringBuilder sb = new StringBuilder(OrahiApi.PLACES_URL + "autocomplete/json");
            sb.append("?key=YOUR_GOOGLE_API_KEY");
            // The typed text is URL-encoded as UTF-8 so spaces and symbols survive in the query
            // string.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }


        } catch (MalformedURLException e) {
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
            Log.e(TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
            Log.e(TAG, "Error connecting to Places API", e);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {

            Suggestions resultSuggestions = (Suggestions) JSONUtils.parseJson(null, jsonResults.toString(), Suggestions.class);

            ArrayList<Predictions> lstAddress = resultSuggestions.getPredictions();
            // Sized to the prediction count, since exactly one description is added per
            // prediction.
            resultList = new ArrayList<>(lstAddress.size());

            for (int i = 0; i < lstAddress.size(); i++) {
                // Keyed by description, so a repeated description keeps only the place id seen
                // last.
                Constants.predictionMap.put(lstAddress.get(i).getDescription(), lstAddress.get(i).getPlace_id());
                resultList.add(lstAddress.get(i).getDescription());
            }

        } catch (CustomException e) {
            // Null here makes performFiltering publish an empty list.
            resultList = null;
            e.printStackTrace();
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
        }
        return resultList;
    }
}
