/*
 * Tests that a category filter set on the filter screen limits the map items, and that deleting it
 * brings every item back. returnToMain hands the filter screen's result to the main screen through
 * its shadow and waits for the map to settle, so the main screen acts on it as it would on a
 * device. The shared list in MapItemsSingletonHolder is read before and after, and its count is
 * compared with the full count.
 */
package com.fennerel.wifi.teliawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.fennerel.wifi.teliawifi.helpers.MapItemsSingletonHolder;
import com.fennerel.wifi.teliawifi.model.MapItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private static int filterIcon(MainActivity main) {
        return shadowOf(Screens.actionBarMenu(main).findItem(R.id.action_filter).getIcon()).getCreatedFromResId();
    }

    private static void returnToMain(MainActivity main, FilterActivity filter) {
        filter.onBackPressed();
        shadowOf(main).receiveResult(filter.getIntent(),
                shadowOf(filter).getResultCode(), null);
        Screens.settledMap(main);
    }

    @Test
    public void checkedCategoriesAloneStayOnTheMapUntilTheFilterIsDeleted() {
        MainActivity main = Screens.startMain();
        Screens.settledMap(main);
        // The full count is taken after the map settles and serves as the baseline for both
        // checks.
        int all = MapItemsSingletonHolder.getInstance().getItems().size();
        main.onOptionsItemSelected(Screens.actionBarMenu(main).findItem(R.id.action_filter));
        FilterActivity filter = Screens.next(main, FilterActivity.class);

        ExpandableListView list = filter.findViewById(R.id.filterList);
        // Row 0 is the group; rows 1 and 3 are categories 0 (airport) and 2 (camping).
        ((CheckBox) list.getChildAt(1).findViewById(R.id.filterItemCheckbox)).performClick();
        ((CheckBox) list.getChildAt(3).findViewById(R.id.filterItemCheckbox)).performClick();
        // The delete action appears once a category is checked.
        assertTrue(Screens.actionBarMenu(filter).findItem(R.id.action_delete).isVisible());
        returnToMain(main, filter);

        // While a filter is set, the filter icon switches to its active form.
        assertEquals(R.mipmap.ic_filter_active, filterIcon(main));
        assertTrue(MapItemsSingletonHolder.getInstance().getItems().size() < all);
        for (MapItem item : MapItemsSingletonHolder.getInstance().getItems()) {
            assertTrue(item.getmCategory() == 0 || item.getmCategory() == 2);
        }
        // The shared list and the items placed on the map both hold only the two chosen
        // categories.
        for (MapItem item : Screens.mapsFragment(main).itemsInMap()) {
            assertTrue(item.getmCategory() == 0 || item.getmCategory() == 2);
        }

        main.onOptionsItemSelected(Screens.actionBarMenu(main).findItem(R.id.action_filter));
        filter = Screens.next(main, FilterActivity.class);
        filter.onOptionsItemSelected(Screens.actionBarMenu(filter).findItem(R.id.action_delete));
        // Confirming the delete dialog clears the filter; idling the looper runs the work the
        // click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Screens.actionBarMenu(filter).findItem(R.id.action_delete).isVisible());
        // Once the filter is deleted, the screen's result is RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
        returnToMain(main, filter);

        assertEquals(R.mipmap.ic_filter, filterIcon(main));
        // The plain icon and the full item count are back.
        assertEquals(all, MapItemsSingletonHolder.getInstance().getItems().size());
    }
}
