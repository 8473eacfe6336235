/*
 * Opens the hotspot detail screen with a MapItem passed as an intent extra, then checks the title,
 * address, category label and icon, and the directions intent. The category number 12 in the item
 * selects both the category string and the ic_cat_12 icon.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.model.MapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void showsTheHotspotAndOpensDirections() {
        MapItem item = new MapItem(59.33, 18.06, "Central Cafe", "Drottninggatan 5", "Stockholm", 12);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDetailActivity.class);
        // The detail screen reads the item from the extra named detailMapHotspot.
        intent.putExtra("detailMapHotspot", item);
        MapDetailActivity activity = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();

        assertEquals("Central Cafe", activity.getSupportActionBar().getTitle());
        assertEquals("Drottninggatan 5", ((TextView) activity.findViewById(R.id.detailAddressLabel)).getText().toString());
        assertEquals(activity.getString(R.string.coffeRestaurant),
                ((TextView) activity.findViewById(R.id.detailCategoryLabel)).getText().toString());
        // The icon is compared through the resource id its drawable was created from.
        assertEquals(R.mipmap.ic_cat_12, shadowOf(((ImageView) activity.findViewById(R.id.catIconDetail)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.directions).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions link puts the item's latitude and longitude in as the destination.
        assertEquals("https://maps.google.com/maps?f=d&daddr=59.33,18.06", directions.getDataString());
    }
}
