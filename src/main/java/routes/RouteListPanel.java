/*
 * Holds the route files and the selected one, and its adapter shows one activated-style text row
 * per file.
 */
package routes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The list of the stored .gpx routes and the one selected. */
public final class RouteListPanel {
    /**
     * The list the activity indexes by tap position. The adapter draws from its own items list, so
     * both lists must hold the same files for taps to match rows.
     */
    public List routes = new ArrayList();
    public File selection;
    public final Adapter adapter;

    public RouteListPanel(Context context) {
        adapter = new Adapter(context);
    }

    public static final class Adapter extends BaseAdapter {
        private final Context context;
        public List items = new ArrayList();
        public File selected;

        Adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because rows carry no stable key.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Reuses a recycled row when one is given; only new rows are inflated.
            if (row == null) {
                row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
            }
            File route = (File) items.get(position);
            ((TextView) row).setText(route.getName());
            // File.equals compares paths, so the row of a file equal to selected is activated even
            // if it is a different File object.
            row.setActivated(route.equals(selected));
            return row;
        }
    }
}
