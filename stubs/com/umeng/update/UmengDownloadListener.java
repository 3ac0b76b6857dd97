/* Stand-in for the Umeng update SDK (see UmengUpdateAgent): told how a build's download goes. */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
