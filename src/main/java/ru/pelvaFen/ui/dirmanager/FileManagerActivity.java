/*
 * Runs a folder picker whose screen is built entirely in code: an OK button, an optional create
 * button and a list of subfolders. Every navigation goes through show, which is the only place
 * that sets mDir and refills the list. As a result, OK always returns the folder currently shown.
 */
package ru.pelvaFen.ui.dirmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder picker: walks the folders from the downloads' storage, returns the one shown as
 * "selected_dir"; "mIsAbilityCreateFolder" offers to create a new folder there.
 */
public class FileManagerActivity extends Activity {
    /**
     * This is the folder currently shown, and the path that OK returns.
     */
    private File mDir;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button select = new Button(this);
        select.setText(android.R.string.ok);
        select.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("selected_dir", mDir.getAbsolutePath()));
            finish();
        });
        root.addView(select);
        if (getIntent().getBooleanExtra("mIsAbilityCreateFolder", false)) {
            Button create = new Button(this);
            create.setText("+");
            create.setOnClickListener(v -> {
                // Picks the first unused name. If "Folder 1" and "Folder 2" exist, it creates
                // "Folder 3". The list is reloaded whatever mkdirs returns.
                int n = 1;
                while (new File(mDir, "Folder " + n).exists()) n++;
                new File(mDir, "Folder " + n).mkdirs();
                show(mDir);
            });
            root.addView(create);
        }
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String name = mAdapter.getItem(position);
            // The ".." entry moves to the parent folder. It is listed only when a parent exists.
            show("..".equals(name) ? mDir.getParentFile() : new File(mDir, name));
        });
        root.addView(list);
        setContentView(root);
        File start = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files folder is used instead.
        show(start != null ? start : getFilesDir());
    }

    private void show(File dir) {
        mDir = dir;
        setTitle(dir.getAbsolutePath());
        List<String> names = new ArrayList<>();
        if (dir.getParentFile() != null) names.add("..");
        // Only folders are listed, in the order listFiles returns them. An unreadable folder
        // yields null, which leaves just "..".
        File[] files = dir.listFiles(File::isDirectory);
        if (files != null) for (File file : files) names.add(file.getName());
        mAdapter.clear();
        mAdapter.addAll(names);
    }
}
