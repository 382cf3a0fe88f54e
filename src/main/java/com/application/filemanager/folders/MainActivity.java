/*
 * Hosts one folder view at a time in R.id.fragment. It starts at the external storage root, and
 * each folder opened through showFragment replaces the shown one with a back-stack entry. The
 * drawer list is built once at creation from a divider plus the rows of the FavouriteFolder table,
 * and each drawer item handles its own click. Back presses go to the shown FolderFragment first.
 * The drawer toggle relies on onPostCreate and onOptionsItemSelected to stay in step with the
 * drawer.
 */
package com.application.filemanager.folders;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.filemanager.R;
import com.application.BaseActivity;
import com.application.filemanager.favourites.FavouriteFolder;
import com.application.filemanager.nav_drawer.NavDrawerAdapter;
import com.application.filemanager.nav_drawer.NavDrawerDivider;
import com.application.filemanager.sqlite.SQLiteHelper;
import com.application.utils.FontApplicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder browser opened on the primary storage, with a drawer of favourite folders.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** Whether the folder lists show hidden files; the tools page flips it. */
    public static boolean showHidden = false;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Added as a drawer listener so its icon follows the drawer; syncState in onPostCreate and
        // the forward in onOptionsItemSelected complete the wiring.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView drawerList = findViewById(R.id.nav_drawer_list);
        drawerList.setAdapter(new NavDrawerAdapter(this, loadDrawerItems())
                .setFontApplicator(new FontApplicator(getApplicationContext(), "Roboto-Light.ttf")));
        drawerList.setOnItemClickListener(this);

        // After recreation the fragment manager restores the shown folder and its back stack, so
        // replacing here again would drop them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, newFolderFragment(Environment.getExternalStorageDirectory().getAbsolutePath()))
                    .commit();
        }
    }

    private List<NavDrawerAdapter.NavDrawerItem> loadDrawerItems() {
        List<NavDrawerAdapter.NavDrawerItem> items = new ArrayList<>();
        items.add(new NavDrawerDivider(getString(R.string.favourites)));
        SQLiteDatabase db = new SQLiteHelper(this).getReadableDatabase();
        // No ordering is given, so favourites appear in the order the database returns them; an
        // empty table leaves only the divider.
        Cursor cursor = db.query("FavouriteFolder", new String[]{"path", "label"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            items.add(new FavouriteFolder(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        // Each item was built from the strings read per row, so nothing needs the cursor or
        // database after this point.
        db.close();
        return items;
    }

    private static FolderFragment newFolderFragment(String path) {
        FolderFragment fragment = new FolderFragment();
        Bundle bundle = new Bundle();
        // The path travels in the fragment arguments under "directory", which survive fragment
        // recreation.
        bundle.putString("directory", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Shows the folder in place of the one shown; back returns to that one. */
    public void showFragment(String path) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, newFolderFragment(path))
                .addToBackStack(path)
                .commit();
    }

    /** The folder shown. */
    public File getLastFolder() {
        return getFolderFragment().getCurrentDir();
    }

    private FolderFragment getFolderFragment() {
        // The cast relies on this class only ever putting FolderFragment instances into
        // R.id.fragment.
        return (FolderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NavDrawerAdapter.NavDrawerItem item = (NavDrawerAdapter.NavDrawerItem) parent.getItemAtPosition(position);
        // The item's return value decides whether the drawer closes; false leaves it open.
        if (item.onClicked(this)) drawerLayout.closeDrawers();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only when the folder fragment returns false does the activity pop the back stack or
        // finish.
        if (!getFolderFragment().onBackPressed()) super.onBackPressed();
    }
}
