/*
 * Lists the installed non-system apps, other than this one, by label and returns the tapped one to
 * the caller. setupContent fills apps and labels in the same loop, so a list position indexes
 * both. The 64-bit check runs only for the chosen app, at the moment it is tapped.
 */
package io.melrevan.virtualapp.ui.local;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.shanwan.virtual.R;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.utils.ApkFileUtil;

/**
 * The apps installed on the device (not system apps, not this app), to be put into the space: a
 * tap returns the chosen app as an AppInfoLite list in "va.extra.APP_INFO_LIST".
 */
public class LocalGameListActivity extends BaseLogicActivity {

    public static final String EXTRA_APP_INFO_LIST = "va.extra.APP_INFO_LIST";

    /**
     * Kept in step with labels: entry i of apps is the app shown in row i.
     */
    private final List<AppInfo> apps = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_game_list;
    }

    @Override
    protected void setupContent() {
        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // Skips any app carrying the FLAG_SYSTEM bit, and this app's own package.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || getPackageName().equals(app.packageName)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = app.packageName;
            info.path = app.sourceDir;
            info.name = pm.getApplicationLabel(app);
            info.fastOpen = true;
            apps.add(info);
            labels.add(info.name.toString());
        }
        ListView list = findViewById(R.id.list_apps);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<AppInfoLite> result = new ArrayList<>();
            // The apk at the app's sourceDir is checked here, just before the AppInfoLite copy is
            // made from the AppInfo.
            apps.get(position).is64Bit = ApkFileUtil.is64BitApk(apps.get(position).path);
            result.add(new AppInfoLite(apps.get(position)));
            // The returned list always holds exactly one app.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_APP_INFO_LIST, result));
            finish();
        });
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }
}
