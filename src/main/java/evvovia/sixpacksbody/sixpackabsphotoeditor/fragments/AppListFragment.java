/*
 * Shows a list of app names from one string array, and on a tap opens the store page for the
 * package at the same position in a parallel string array.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import evvovia.formalsuit.menformalphotoeditor.R;

/**
 * Lists the publisher's other apps; a tap opens that app's store page.
 */
public class AppListFragment extends Fragment {

    /**
     * Takes no arguments, because the list comes only from resources.
     */
    public static AppListFragment newInstance() {
        return new AppListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.more_apps_names)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the packages array, so it must list the same apps in
                // the same order as the names array, and be at least as long.
                String packageName = getResources().getStringArray(R.array.more_apps_packages)[position];
                // A market: uri with the package as id opens that app's store page in whatever app
                // handles the link.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            }
        });
        return listView;
    }
}
