/*
 * Runs an in-app update check through the Umeng update agent, using the context given to the
 * constructor. updateVersion sets the agent to update over Wi-Fi only with no automatic popup,
 * then registers a result callback that shows the update dialog or a toast. It then starts the
 * check and registers a dialog-button callback that can close MainActivity.instance, and a
 * download callback that only logs. Every toast and the dialog use the stored context.
 */
package com.peldario.futurewarstv;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmUpdateSDK {
    /**
     * Whatever the constructor receives is handed unchanged to every toast and to
     * showUpdateDialog, so a null context would reach those calls.
     */
    private Context context = null;

    public UmUpdateSDK(Context _context) {
        System.out.println("友盟 Context");
        this.context = _context;
    }

    public void updateVersion() {
        System.out.println("友盟 更新");
        // Clears any earlier download listener before the new listeners are registered further
        // down.
        UmengUpdateAgent.setDownloadListener(null);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        // With the automatic popup off, the dialog appears only through showUpdateDialog in case 0
        // of the callback below.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                System.out.println("友盟 更新 = " + updateStatus);
                // Only statuses 0 to 3 are handled; any other status is ignored.
                switch (updateStatus) {
                    case 0:
                        // Passes this callback's response straight to the dialog, so the dialog
                        // shows the info from this check.
                        UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                        System.out.println("友盟 有更新 ");
                        return;
                    case 1:
                        Toast.makeText(context, "没有更新", Toast.LENGTH_SHORT).show();
                        System.out.println("友盟 没有更新 ");
                        return;
                    case 2:
                        Toast.makeText(context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        System.out.println("友盟 WIFI ");
                        return;
                    case 3:
                        Toast.makeText(context, "超时", Toast.LENGTH_SHORT).show();
                        System.out.println("友盟 超时");
                        return;
                    default:
                        return;
                }
            }
        });
        // Starts the check; its result arrives in the update listener set above, which is why that
        // listener is registered first.
        UmengUpdateAgent.update(this.context);
        // Registered after update() is called; statuses 6 and 7 both finish MainActivity.instance,
        // so that static field must already be set, while 5 and any other value only log or
        // return.
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                System.out.println("友盟 更新 = " + status);
                switch (status) {
                    case 5:
                        System.out.println("友盟 我要更新 ");
                        return;
                    case 6:
                        System.out.println("友盟 不更新也不让玩 ");
                        MainActivity.instance.finish();
                        return;
                    case 7:
                        System.out.println("友盟 不更新不让玩 ");
                        MainActivity.instance.finish();
                        return;
                    default:
                        return;
                }
            }
        });
        // Only logs the start, the progress and the file path; the result code given to
        // OnDownloadEnd is not checked.
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {
                System.out.println("友盟 download start");
            }

            @Override
            public void OnDownloadUpdate(int progress) {
                System.out.println("友盟 download progress = " + progress + "%");
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                System.out.println("友盟 download file path : " + file);
            }
        });
    }
}
