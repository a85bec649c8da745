/*
 * Checks two pieces of generated wiring for the file picker. The first test inflates the view
 * bindings of the picker screen and of one list row. It confirms that each bound field points at a
 * view nested where the layout puts it. It also shows that bind on a layout lacking the views
 * throws a NullPointerException naming a missing ID. The second test loads ARouter's generated
 * root table for the module, then the "plugin" group it names, and checks that the picker's route
 * path resolves to FileSelectionListActivity.
 */
package org.calbetor.selectfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Root$$plugin_selectfile;
import com.garnedor.plugin_selectfile.R;
import com.garnedor.plugin_selectfile.databinding.PluginActivitySelectFileBinding;
import com.garnedor.plugin_selectfile.databinding.PluginItemSelectFileBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BindingsAndRouteTest {
    @Test
    public void bindingsGiveEveryViewOrNameTheMissingOne() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);
        PluginActivitySelectFileBinding screen = PluginActivitySelectFileBinding.inflate(inflater);
        // Checking each field's parent, not just that it is non-null, shows the binding took each
        // view from the right place: the confirm button and the total sit inside linearLayout, and
        // the list sits directly under the root.
        assertSame(screen.linearLayout, screen.tvConfirmSelection.getParent());
        assertSame(screen.linearLayout, screen.tvSizeTotal.getParent());
        assertSame(screen.getRoot(), screen.lvFileSelectionList.getParent());

        FrameLayout list = new FrameLayout(context);
        // With attachToParent true the row root is added to list, so it must be the FrameLayout's
        // first child.
        PluginItemSelectFileBinding row = PluginItemSelectFileBinding.inflate(inflater, list, true);
        assertSame(row.getRoot(), list.getChildAt(0));
        assertSame(row.parent, row.tvName.getParent());
        assertSame(row.parent, row.content.getParent());
        assertSame(row.getRoot(), row.aiv.getParent());
        assertSame(row.getRoot(), row.personCheckbox.getParent());

        try {
            // An empty LinearLayout lacks every required ID, so the message names the ID that bind
            // looks up first.
            PluginItemSelectFileBinding.bind(new LinearLayout(context));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.garnedor.plugin_selectfile:id/aiv", e.getMessage());
        }
        try {
            PluginActivitySelectFileBinding.bind(new LinearLayout(context));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.garnedor.plugin_selectfile:id/linearLayout", e.getMessage());
        }
    }

    @Test
    public void routeLeadsToThePicker() throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // The root table maps group names to group classes. The group is then built through its
        // no-argument constructor and fills path-to-RouteMeta entries. If no "plugin" group was
        // registered, groups.get returns null and the test fails with a NullPointerException
        // rather than an assertion.
        new ARouter$$Root$$plugin_selectfile().loadInto(groups);
        Map<String, RouteMeta> routes = new HashMap<>();
        groups.get("plugin").getDeclaredConstructor().newInstance().loadInto(routes);
        assertEquals(FileSelectionListActivity.class, routes.get("/plugin/fileselectionlistactivity").getDestination());
    }
}
