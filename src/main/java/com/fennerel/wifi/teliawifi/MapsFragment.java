/*
 * Shows map items on a Google map, clustered and limited to the visible area, along with homespot
 * markers fetched around the camera center and the user's location. Once the map is ready,
 * onMapReady connects the ClusterManager to the map, sets the camera and starts location updates.
 * After that, every camera change runs DynamicallyAddMarkerTask, which copies the items of
 * mapItems that lie inside the visible bounds into the cluster manager and mCurrentItems.
 * onTaskEndWithResult fills mapItems from integer-keyed lists and FilterMap narrows it; a
 * background task reads these lists, so they are shared under the fragment's lock. Item clicks
 * store clickedMapItem for the info window adapter, and info window clicks go to the host activity
 * through OnFragmentInteractionListener.
 */
package com.fennerel.wifi.teliawifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.fennerel.wifi.teliawifi.helpers.MapItemRenderer;
import com.fennerel.wifi.teliawifi.helpers.MapItemsManager;
import com.fennerel.wifi.teliawifi.helpers.MapItemsSingletonHolder;
import com.fennerel.wifi.teliawifi.helpers.SortPlaces;
import com.fennerel.wifi.teliawifi.helpers.User;
import com.fennerel.wifi.teliawifi.model.HomespotItem;
import com.fennerel.wifi.teliawifi.model.MapItem;
import com.fennerel.wifi.teliawifi.networking.NetworkingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class MapsFragment extends
        Fragment implements OnMapReadyCallback,
        ClusterManager.OnClusterItemClickListener<MapItem>,
        ClusterManager.OnClusterClickListener<MapItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MapItem>,
        MapItemsManager.MapItemsManagerDelegate{

    /**
     * Created in onMapReady, so camera changes and marker tasks can only use it after the map is
     * ready.
     */
    private ClusterManager mClusterManager;
    private OnFragmentInteractionListener mListener;
    private CameraPosition mCameraPosition;
    private SupportMapFragment mMapFragment;
    private GoogleMap mMap;
    private Button mActivateButton, mCloseActivation;
    /**
     * Items inside the visible bounds at the last DynamicallyAddMarkerTask run; itemsInMap sorts
     * and copies it.
     */
    private List<MapItem> mCurrentItems;
    private User mUser;
    private CircularProgressButton showHomespotsButton;
    private NetworkingManager networkingManager;
    private SharedPreferences mHomespotPreference;
    /**
     * Homespot markers are added straight to the map rather than to the cluster manager, so
     * clearing cluster items leaves them in place.
     */
    private List<Marker> mMarkers;
    /**
     * Holds the items received in onTaskEndWithResult, so FilterMap can restore the full set when
     * no filter is stored.
     */
    private List<MapItem> unfilteredMapItems;
    /**
     * Last fix from the location listener; getCurrentLocation prefers it over a provider's last
     * known location.
     */
    private Location mPreciseLocation;
    /**
     * Set on each item click and read by MapItemInfoWindowAdapter, which ignores the marker it is
     * passed.
     */
    private MapItem clickedMapItem;
    private LocationManager mLocationManager;
    private Criteria mCriteria;
    private LocationListener mLocationListener;
    /**
     * The items the map draws from: either all received items or the subset chosen by FilterMap.
     */
    private List<MapItem> mapItems;
    private MapItemsSingletonHolder mHolder;
    /**
     * Item lists keyed by integer as delivered to onTaskEndWithResult; FilterMap looks its
     * preference keys up here.
     */
    private Map<Integer,List<MapItem>> mapOfItems;


    public static MapsFragment newInstance() {
        return new MapsFragment();
    }

    public  MapsFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mapItems = new ArrayList<>();
        unfilteredMapItems = new ArrayList<MapItem>();
        mCurrentItems = new ArrayList<MapItem>();
        networkingManager = new NetworkingManager(getActivity());
        MapItemsManager itemsManager = new MapItemsManager(getActivity());
        // With this fragment as delegate, the manager's results arrive in onTaskEndWithResult or
        // onTaskEndWithError.
        itemsManager.delegate = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mUser = new User(getActivity());
        mActivateButton = (Button)view.findViewById(R.id.startActivation);
        mCloseActivation = (Button)view.findViewById(R.id.closeActivation);

        // Closing hides both activation buttons and tells User that the activation button was
        // closed.
        mCloseActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActivationButtons(true);
                mUser.closeActivationButton();
            }
        });

        mMarkers = new ArrayList<Marker>();
        mHomespotPreference = getActivity().getSharedPreferences("homespots", Context.MODE_PRIVATE);
        showHomespotsButton = (CircularProgressButton) view.findViewById(R.id.showHomespots);
        showHomespotsButton.setIndeterminateProgressMode(true);
        showHomespotsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In indeterminate mode, a progress of 50 shows the button's spinning state; both
                // callbacks set it back to 0.
                showHomespotsButton.setProgress(50);
                if (mMap != null) {
                    // Homespots are requested around the camera's center, so the result covers
                    // wherever the user has panned to.
                    LatLng center = mMap.getCameraPosition().target;
                    networkingManager.getHomespotsLocations(center.latitude,
                            center.longitude, new NetworkingManager.HomespotsCallback() {
                        @Override
                        public void didRespondWithSuccess(List<HomespotItem> homespotItems) {
                            showHomespotsButton.setProgress(0);
                            addOrRemoveHotspots(homespotItems);
                        }
                        @Override
                        public void didRespondWithFailure(RetrofitError error) {
                            showHomespotsButton.setProgress(0);
                        }
                    });
                }
            }
        });
        // Raised above its sibling views so the map does not cover it.
        showHomespotsButton.bringToFront();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The map is a child fragment of fragment_map; getMapAsync calls onMapReady once the
        // GoogleMap is available.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener, otherwise attaching fails with a
            // message that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onMapReady(GoogleMap map) {

        map.setMyLocationEnabled(true);

        // The map's marker and info window clicks go to the ClusterManager, which passes them on
        // to the listeners this fragment registers below.
        mClusterManager = new ClusterManager<MapItem>(this.getActivity(), map);

        mClusterManager.setRenderer(new MapItemRenderer(getActivity(), map, mClusterManager));

        map.setOnMarkerClickListener(mClusterManager);
        // Using the MarkerManager as the map's adapter gives each marker collection its own
        // adapter; the item collection uses MapItemInfoWindowAdapter.
        map.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setOnInfoWindowClickListener(mClusterManager);

        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapItemInfoWindowAdapter());
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                LatLngBounds bounds = mMapFragment.getMap().getProjection().getVisibleRegion().latLngBounds;

                LatLng northeast = bounds.northeast;
                LatLng southwest = bounds.southwest;
                boolean showHomespots = mHomespotPreference.getBoolean("homespotsActive", false);
                // Visibility only changes when homespots are enabled in preferences or the button
                // is already showing. The test uses the diagonal of the visible region: at 1200 m
                // an invisible button appears, at 2000 m a visible one hides, and at exactly 1500
                // m nothing changes.
                if (showHomespots || showHomespotsButton.getVisibility() == View.VISIBLE) {
                    if (SphericalUtil.computeDistanceBetween(northeast, southwest) < 1500 &&
                            showHomespotsButton.getVisibility() == View.INVISIBLE) {
                        showHomespotsButton.setVisibility(View.VISIBLE);
                    } else if (SphericalUtil.computeDistanceBetween(northeast, southwest) > 1500 &&
                            showHomespotsButton.getVisibility() == View.VISIBLE) {
                        showHomespotsButton.setVisibility(View.INVISIBLE);
                    }
                }

                // Each camera change refills the clustered items for the new visible bounds.
                new DynamicallyAddMarkerTask().execute(mMapFragment.getMap().getProjection().getVisibleRegion().latLngBounds);

            }
        });

        // mMap is set only here, and zoomToMap depends on it, so the initial zoom below must stay
        // after this line.
        mMap = map;

        View mapView = mMapFragment.getView();

        moveLocationButton(mapView);

        mLocationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        mCriteria = new Criteria();

        // The listener must exist before requestLocationUpdates registers it further down.
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                // The first fix zooms to level 16. Later fixes zoom only when more than 450 m from
                // the previous fix, and mPreciseLocation is updated on every fix. So two moves of
                // 300 m each never trigger a zoom, even after 600 m in total.
                if(mPreciseLocation == null){
                    Log.d("teliawifi.tags", "========LOCATION CHANGED - ZOOM TO LOCATION========");
                    zoomToMap(new LatLng(location.getLatitude(), location.getLongitude()), 16);
                }else if(location.distanceTo(mPreciseLocation) > 450){
                    Log.d("teliawifi.tags", "========LOCATION CHANGED >500meters ZOOM TO LOCATION========");
                    zoomToMap(new LatLng(location.getLatitude(), location.getLongitude()), 16);
                }
                mPreciseLocation = location;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // Starts at zoom 11 on any known location, otherwise at a fixed fallback point at zoom 5;
        // the listener's first fix later zooms to 16.
        if(getCurrentLocation() != null){
            Location myLocation = getCurrentLocation();
            zoomToMap(new LatLng(myLocation.getLatitude(),myLocation.getLongitude()),11);
        }else{
            zoomToMap(new LatLng(60.014379, 14.689435), 5);
        }

        requestLocationUpdates();

    }

    /**
     * Returns the listener's last fix, else the last known location of the best enabled provider.
     * It returns null when neither exists, or before onMapReady has created the LocationManager.
     */
    public Location getCurrentLocation(){
        Location location = null;
        if (mPreciseLocation != null) {
            location = mPreciseLocation;
        } else if (mLocationManager != null) {
            // No provider is enabled when location is off, and a null provider throws
            String provider = mLocationManager.getBestProvider(mCriteria,true);
            if (provider != null) {
                location = mLocationManager.getLastKnownLocation(provider);
            }
        }
        return location;
    }

    /**
     * Prefers the network provider, then GPS, with a minimum interval of 300000 ms and a minimum
     * distance of 400 m between updates. If neither provider is enabled, it asks the user to open
     * location settings. It is called from onMapReady and again from onResume.
     */
    private void requestLocationUpdates(){
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Log.d("teliawifi.tags", "========LOCATION NETWORK PROVIDER========");
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    300000, 400, mLocationListener);
        } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.d("teliawifi.tags", "========LOCATION GPS PROVIDER========");
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    300000, 400, mLocationListener);
        } else {
            Log.d("teliawifi.tags", "========NO LOCATION========");
            //show alert dialog
            showNoLocationDialog();
        }
    }

    /**
     * Keeps the target in mCameraPosition and animates the camera there; it needs mMap, so it only
     * works after onMapReady.
     */
    private void zoomToMap(LatLng position, int level) {

        mCameraPosition = new CameraPosition.Builder()
                .target(position)
                .zoom(level)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

    }

    /**
     * Flattens every list of the result into mapItems, publishes them through
     * MapItemsSingletonHolder and appends them to unfilteredMapItems. It does not redraw; markers
     * appear on the next camera change or FilterMap call.
     */
    @Override
    public synchronized void onTaskEndWithResult(Map<Integer,List<MapItem>> result) {
        mapOfItems = result;
        mapItems.clear();

        // The order of items follows the key set's iteration order.
        for(int i : result.keySet()){
            mapItems.addAll(result.get(i));
        }

        mHolder = MapItemsSingletonHolder.getInstance();
        mHolder.setItems(mapItems);
        unfilteredMapItems.addAll(mapItems);
    }

    @Override
    public void onTaskEndWithError() {

    }

    /**
     * Does nothing until onMapReady has set the location manager. Only the preference keys are
     * read: each must be an integer string that is a key of mapOfItems, and its list is added
     * whatever value is stored. For example, filters {"3": true, "7": false} add the lists for 3
     * and 7, while an empty preference file restores all items.
     */
    public synchronized void FilterMap(SharedPreferences filters){
        if (mLocationManager != null){
            mapItems.clear();
            if(filters.getAll().size()== 0){
                mapItems.addAll(unfilteredMapItems);
            }
            else{
                Map<String, ?> keys = filters.getAll();

                for(Map.Entry<String, ?> entry : keys.entrySet()) {
                    mapItems.addAll(mapOfItems.get(Integer.parseInt(entry.getKey())));
                }

            }
            mHolder.setItems(mapItems);
            // Redraws the markers for the current visible bounds with the new item set.
            new DynamicallyAddMarkerTask().execute(mMapFragment.getMap().getProjection().getVisibleRegion().latLngBounds);
        }

    }

    /**
     * Returns a copy of the items currently in view, sorted by SortPlaces around the current
     * location, or in insertion order if there is none. DynamicallyAddMarkerTask refills the
     * field on a background thread, so it is read and sorted under the same lock.
     */
    public synchronized List<MapItem> itemsInMap(){

        if (getCurrentLocation() != null) {
            Log.d("teliawifi.tags", "========Location Sorted========");
            // The sort reorders mCurrentItems in place, so later reads also see the items ordered
            // around this point.
            Collections.sort(mCurrentItems,
                    new SortPlaces(new LatLng(getCurrentLocation().getLatitude(),getCurrentLocation().getLongitude())));
        }
        return new ArrayList<>(mCurrentItems);
    }

    @Override
    public boolean onClusterItemClick(MapItem mapItem) {
        clickedMapItem = mapItem;
        return false;
    }

    @Override
    public boolean onClusterClick(Cluster<MapItem> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MapItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();

        mMapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(MapItem item) {
        // mListener is set in onAttach and cleared in onDetach.
        mListener.onMapFragmentInteraction(item);
    }



    // Adapter for the map item info window
    public class MapItemInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Inflated once in the constructor and refilled on every call, so only one info window's
         * contents exist at a time.
         */
        private final View myContentsView;

        MapItemInfoWindowAdapter() {
            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.infowindow_mapitem, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView titleLabel = (TextView)myContentsView.findViewById(R.id.calloutTitle);
            TextView subtitleLabel = (TextView)myContentsView.findViewById(R.id.calloutSubtitle);
            ImageView image = (ImageView)myContentsView.findViewById(R.id.calloutIcon);

            image.setImageResource(resourceForCategory(clickedMapItem.getmCategory()));

            // Built only so that distanceTo can measure to the item; the provider name plays no
            // part.
            Location loc = new Location("A location");
            loc.setLatitude(clickedMapItem.getPosition().latitude);
            loc.setLongitude(clickedMapItem.getPosition().longitude);

            titleLabel.setText(clickedMapItem.getmHotspotName());
            titleLabel.setTypeface(null, Typeface.BOLD);
            subtitleLabel.setText(distanceToHotspot(loc) + clickedMapItem.getmHotspotAddress());

            return myContentsView;
        }

        /**
         * Looks up a mipmap named ic_cat_ followed by the category, for example ic_cat_4 for
         * category 4; getIdentifier returns 0 when no such resource exists.
         */
        private int resourceForCategory(int cat) {

            return getResources().getIdentifier("ic_cat_"+cat, "mipmap",getActivity().getPackageName());
        }

        /**
         * Returns an empty string when no location is known. Under 1000 m it shows whole meters,
         * so 850.4 gives 850; otherwise it shows kilometers to one decimal, so 2345 gives 2.3.
         * String.format uses the default locale, so the separator may be a comma.
         */
        private String distanceToHotspot(Location loc){
            String s;
            if(MapsFragment.this.getCurrentLocation() == null){
                s = "";
            }else{
                float dist = MapsFragment.this.getCurrentLocation().distanceTo(loc);
                if (dist < 1000){
                    s = String.format("%.0f",dist) + getString(R.string.metersTo);
                }else{
                    s = String.format("%.1f",dist/1000f) + getString(R.string.kilometersTo);
                }
            }
            return s;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * Finds view 2 inside the parent of view 1 within the map view and gives it new RelativeLayout
     * params. These make it 120 by 120 px and pin it bottom-right with 30 px margins. It throws if
     * either view is missing.
     */
    private void moveLocationButton(View mapView){
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(120, 120);
// position on right bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);
        locationButton.setLayoutParams(rlp);
    }

    void showNoLocationDialog(){
// 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(R.string.noLocTitle);
        builder.setMessage(R.string.noLocMsg);

        // Opens the system location settings; once the user returns, onResume registers for
        // updates again.
        builder.setPositiveButton(R.string.noLocStngs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                getActivity().startActivity(myIntent);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.noLocClose, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // 3. Get the AlertDialog from create()
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Passing true hides both activation buttons with GONE and false shows them; either way both
     * are raised above the map.
     */
    void hideActivationButtons(boolean activate) {
        if (activate){
            mActivateButton.setVisibility(View.GONE);
            mCloseActivation.setVisibility(View.GONE);
        } else {
            mActivateButton.setVisibility(View.VISIBLE);
            mCloseActivation.setVisibility(View.VISIBLE);
        }
        mActivateButton.bringToFront();
        mCloseActivation.bringToFront();
    }


    /**
     * Removes all previous homespot markers before adding one per item, so only the latest
     * response is shown. Coordinates arrive as strings, and Double.parseDouble throws on text that
     * is not numeric.
     */
    private void addOrRemoveHotspots(List<HomespotItem> homespotItems) {

        //REMOVE MARKERS
        if (mMarkers.size() > 0) {
            for (Marker marker : mMarkers) {
                marker.remove();
            }
        }
        mMarkers.clear();

        //ADD MARKERS
        for (HomespotItem item : homespotItems)
        {
            final MarkerOptions marker = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(item.getLatitude()),
                            Double.parseDouble(item.getLongitude())));
            marker.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_homespot));
            final Marker mark = mMap.addMarker(marker);
            mMarkers.add(mark);
        }

    }

    /**
     * Fills the cluster manager and mCurrentItems with the items of mapItems whose position lies
     * inside the given bounds. Clustering runs in onPostExecute on the main thread. The main
     * thread changes both lists too, so they are only touched while holding the fragment's lock.
     */
    private class DynamicallyAddMarkerTask extends AsyncTask<LatLngBounds, Void, Void> {
        @Override
        protected Void doInBackground(LatLngBounds... params) {
            // params[0] holds the bounds passed to execute; an item is kept when its position lies
            // inside them.
            synchronized (MapsFragment.this) {
                mClusterManager.clearItems();
                mCurrentItems.clear();
                for (MapItem currentMarker : mapItems) {
                    if (params[0].contains(currentMarker.getPosition())) {
                        mClusterManager.addItem(currentMarker);
                        mCurrentItems.add(currentMarker);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the refill and redraws the clusters from the items
            // that were just added.
            mClusterManager.cluster();
        }
    }

    /**
     * Registers location updates again once onMapReady has created the location manager. The
     * activation buttons change only when User.showActivation is true: they are hidden for an
     * activated user and shown otherwise.
     */
    public void onResume(){
        if(mLocationManager != null){
            Log.d("teliawifi.tags", "========RESUME LOCATION LISTENER========");
            requestLocationUpdates();
        }
        if (mUser.showActivation()) {
            if (mUser.isActivated()) {
                hideActivationButtons(true);
            } else {
                hideActivationButtons(false);
            }
        }
        super.onResume();
    }

    /**
     * Stops location updates while the fragment is stopped; onResume starts them again.
     */
    public void onStop(){
        if(mLocationManager != null){
            Log.d("teliawifi.tags", "========STOP LOCATION LISTENER========");
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onStop();
    }

    /**
     * Implemented by the host activity, which receives the item whose info window was tapped.
     */
    public interface OnFragmentInteractionListener {
        void onMapFragmentInteraction(MapItem item);
    }

}
