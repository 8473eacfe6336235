/*
 * Loads the bundled locations resource on a background thread through LocationsReader and reports
 * the parsed map to a delegate on the UI thread. The constructor starts the task at once, so
 * delegate must be set before onPostExecute runs, which calls it without a null check. A JSON
 * parse failure is stored in exception and switches the callback to onTaskEndWithError.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.fennerel.wifi.teliawifi.R;
import com.fennerel.wifi.teliawifi.model.MapItem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MapItemsManager extends AsyncTask<Void,Void,Map<Integer, List<MapItem>>> {
    private Context mContext;

    public JSONException exception;

    public interface MapItemsManagerDelegate {
        void onTaskEndWithResult(Map<Integer,List<MapItem>> result);
        void onTaskEndWithError();
    }

    public MapItemsManagerDelegate delegate = null;

    public MapItemsManager(Context context) {
        mContext = context;
        execute();
    }

    @Override
    protected void onPreExecute() {

        //UI Thread
    }

    @Override
    protected Map<Integer, List<MapItem>> doInBackground(Void... params) {
        //background thread
        InputStream inputStream = mContext.getResources().openRawResource(R.raw.locations);
        LocationsReader reader = new LocationsReader();
        // Stays an empty map when parsing fails, so onPostExecute still receives a non-null
        // result.
        Map<Integer, List<MapItem>> items = new HashMap<>();
        try {
            items = reader.read(inputStream);
        } catch (JSONException e) {
            e.printStackTrace();
            exception = e;
        }

        return items;
    }

    @Override
    protected void onPostExecute(Map<Integer, List<MapItem>> result) {

        if (exception == null) {
            delegate.onTaskEndWithResult(result);
        }
        else {
            delegate.onTaskEndWithError();
        }
    }



}
