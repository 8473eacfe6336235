/*
 * Shows one hotspot, passed in through the launching intent, as a detail screen. The screen has
 * its name as the action bar title, its address, its category label and icon, a map centred on it,
 * and a link that opens directions to it. onCreate fills the views and asks the MapView for its
 * map, and onMapReady later places the marker and zooms in. A MapView follows its host's lifecycle
 * only when told, so onCreate, onResume, onPause, onLowMemory and onDestroy each forward to it.
 */
package com.fennerel.wifi.teliawifi;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fennerel.wifi.teliawifi.model.MapItem;

import java.util.ArrayList;
import java.util.List;

/**
 *  This is an activity that shows a hotspot in detail and its location on the map.
 */
public class MapDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    // View elements
    private TextView mDirections;
    private TextView mCategory;
    private TextView mAddress;
    private ImageView mCatIcon;

    // Map elements and reference object
    private MapView mapView;
    private GoogleMap googleMap;
    private MapItem passedItem;

    // View
    private View view;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.fennerel_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Initialize the Google Map
        mapView = (MapView) findViewById(R.id.detailMapView);
        // The MapView must get the saved state in its own onCreate before getMapAsync; once the
        // map is ready, it calls back onMapReady on this activity.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Get the hotspot passed in the intent
        passedItem = getIntent().getExtras().getParcelable("detailMapHotspot");

        getSupportActionBar().setTitle(passedItem.getmHotspotName());
        // Connect view variables to xml references.
        mAddress = (TextView) findViewById(R.id.detailAddressLabel);
        mCategory = (TextView) findViewById(R.id.detailCategoryLabel);
        mCatIcon = (ImageView) findViewById(R.id.catIconDetail);

        // Get directions link
        mDirections = (TextView) findViewById(R.id.directions);
        // Fill in the representable values.
        mAddress.setText(passedItem.getmHotspotAddress());
        // One category integer drives both the label and the icon. It is an index into
        // nameForCategory's list and also the number in the icon's resource name.
        mCategory.setText(nameForCategory(passedItem.getmCategory()));
        mCatIcon.setImageResource(resourceForCategory(passedItem.getmCategory()));
        mDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a maps link with the hotspot as the "lat,lng" destination. For example, a
                // position of 59.33, 18.06 gives daddr=59.33,18.06. ACTION_VIEW lets whichever app
                // handles the link open it.
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://maps.google.com/maps?f=d&daddr="
                                + passedItem.getPosition().latitude
                                + "," + passedItem.getPosition().longitude));
                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        final int id = item.getItemId();
        // The Up arrow acts as Back, so this screen closes without starting a parent activity. The
        // item still goes on to the superclass afterwards.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Add a marker at the hotspot's position.
        map.addMarker(new MarkerOptions()
                .position(passedItem.getPosition())
                .title(""));

        // For zooming automatically to the location of the marker
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(passedItem.getPosition(), 16);
        map.animateCamera(cameraUpdate);
        map.getUiSettings().setScrollGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

    }

    /**
     * The order must match the category list in FilterActivity.prepareListData, because the
     * category integer indexes it. For example, 0 gives airport and 14 gives betting place. A
     * value outside 0 to 14 makes get throw IndexOutOfBoundsException.
     */
    private String nameForCategory(final int cat) {
        final List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.airport));
        categories.add(getString(R.string.shop));
        categories.add(getString(R.string.camping));
        categories.add(getString(R.string.company));
        categories.add(getString(R.string.otehrs));
        categories.add(getString(R.string.school));
        categories.add(getString(R.string.sportsArena));
        categories.add(getString(R.string.hospital));
        categories.add(getString(R.string.conference));
        categories.add(getString(R.string.marina));
        categories.add(getString(R.string.restPlace));
        categories.add(getString(R.string.publicPlace));
        categories.add(getString(R.string.coffeRestaurant));
        categories.add(getString(R.string.mallShopping));
        categories.add(getString(R.string.bettingPlace));
        return categories.get(cat);
    }

    /**
     * Builds a name such as "ic_cat_3" and looks it up among mipmap resources. getIdentifier
     * returns 0 when no resource has that name.
     */
    private int resourceForCategory(final int cat) {
        return getResources().getIdentifier("ic_cat_" + cat, "mipmap", getPackageName());
    }

    /**
     * Forward lifecycle events to the map view.
     */
    @Override
    public final void onDestroy() {
        // Each teardown call is forwarded to the MapView before super runs, the reverse of
        // onResume, which forwards after super.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public final void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
