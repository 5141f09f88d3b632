/*
 * Drives SearchActivity under Robolectric against a local BackendServer that setUp starts and
 * tearDown stops for each test. The test signs in, seeds three profiles just north of the device
 * and fixes the device location. It then types a keyword, fires the search editor action, waits
 * for the result list to settle and reads the names from its rows.
 */
package com.syvolio.live.match.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;

import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static final String ME = "13800000000";
    private static final double LAT = 31.2304;
    private static final double LON = 121.4737;

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() { server.stop(); }

    @Test
    public void findsTheNearbyUsersWhoseNameHoldsTheKeyword() {
        TestSupport.signIn(server, ME);
        String[] names = {"Alice", "Bob", "Malika"};
        for (int i = 0; i < names.length; i++) {
            server.completeProfile("1390000100" + i, names[i], "1995-05-05");
            // Each user sits (i + 1) * 0.0009 degrees of latitude north of the device: 0.0009 for
            // Alice, 0.0018 for Bob and 0.0027 for Malika. All three are nearby, so only the
            // keyword can exclude Bob.
            server.setLocation("1390000100" + i, LAT + (i + 1) * 0.0009, LON);
        }
        TestSupport.deviceLocatedAt(LAT, LON, true);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.searchEditText);
        // The test expects lower-case "ali" to match both "Alice" and "Malika", so the match must
        // ignore case and find the keyword anywhere in the name.
        search.setText("ali");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.searchResultListView);
        await(() -> results.getAdapter().getItemCount() == 2);

        // A set is used because the test asserts which names appear, not their order.
        Set<String> found = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            TextView name = results.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.userNameTextView);
            found.add(name.getText().toString());
        }
        assertEquals(Set.of("Alice", "Malika"), found);
    }
}
