/*
 * Checks a remote properties file for a newer app version, offers it in a full-screen popup,
 * downloads the package to the external cache directory and hands it to the system installer.
 * checkUpdate fetches the file on a background thread and stores version, size and download URL in
 * fields. It then posts to a Handler created on the calling thread, which shows either the update
 * popup or, when isShowNoUpdateTipDialog is set, a no-update popup. The update popup's button
 * starts the download thread, whose byte counts reach the UI through the handler field. Dismissing
 * a popup, or a failed check, tells the attached SetFragment that checking has finished.
 */
package com.prirofen.hg.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.hg.MainActivity;
import com.prirofen.hg.R;
import com.prirofen.hg.fragment.SetFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Properties;

@SuppressWarnings("deprecation")
public class UpdateManager{
	protected final String TAG = "UpdateManager";
	/**
	 * The remote file is read for the keys version, size (package length in bytes, parsed as an
	 * int) and url; a missing key comes back from Properties as null.
	 */
	private String url = "http://updates.example/res/app/hangeng/v.properties";
	private MainActivity activity;
	/**
	 * Assigned by dowloadApk and read by installApk, so an install needs a download to have been
	 * started first.
	 */
	private File updateApkPath;
	private String loadUrl;
	private String newVersion;
	/**
	 * Kept as text because it serves two uses: it is parsed for the progress maximum and the MB
	 * labels, and it is compared as text with the running byte count to detect completion.
	 */
	private String newApkSize;
	private ProgressBar loadProgressBar;
	private PopupWindow updatePopupWindow;
	private TextView immediatelyUpdate;
	private TextView loadingSize;
	private TextView apkTotalSize;
	private DecimalFormat decimalFormat = new DecimalFormat("#.##");
	private Dialog dialog;
	/**
	 * Written by the download thread and read by the popup's dismiss listener to decide whether to
	 * show the background-download toast.
	 */
	private boolean isUpdating;
	private SetFragment setFragment;
	/**
	 * Only matters when no newer version exists: true shows a popup saying so, false only logs.
	 */
	private boolean isShowNoUpdateTipDialog;
	
	public SetFragment getSetFragment() {
		return setFragment;
	}

	public void setSetFragment(SetFragment setFragment) {
		this.setFragment = setFragment;
	}
	
	public boolean isShowNoUpdateTipDialog() {
		return isShowNoUpdateTipDialog;
	}
	

	public void setShowNoUpdateTipDialog(boolean isShowNoUpdateTipDialog) {
		this.isShowNoUpdateTipDialog = isShowNoUpdateTipDialog;
	}

	public UpdateManager(MainActivity activity) {
		this.activity = activity;
		isShowNoUpdateTipDialog = false;
	}
	
	public void checkUpdate()
	{
		// Bound to the calling thread's looper, so the posted popups are built on that thread;
		// checkUpdate should therefore be called from the UI thread.
		final Handler handler = new Handler();
		new Thread()
		{
			public void run() {
				try 
				{
					URL localURL = new URL(url);
			        URLConnection connection = localURL.openConnection();
			        HttpURLConnection httpURLConnection = (HttpURLConnection)connection;
			        InputStream inputStream = httpURLConnection.getInputStream();
			        Properties property = new Properties();
			        property.load(inputStream);
			        inputStream.close();
			        Log.i(TAG, ""+property.getProperty("version"));
			        Log.i(TAG, ""+property.getProperty("size"));
			        Log.i(TAG, ""+property.getProperty("url"));
			        newVersion = property.getProperty("version");
			        newApkSize = property.getProperty("size");
			        loadUrl = property.getProperty("url");
			        // Falls back to "1.0" if the package lookup fails.
			        final String oldVersion = getVersionName(activity);
			        activity.setNewVersion(newVersion);
			        // Only a strictly newer remote version opens the update popup; an equal or
			        // older one takes the else branch.
			        if (compareVersion(newVersion, oldVersion) > 0) 
					{
			        	handler.post(new Runnable() 
				        {
							public void run() 
							{
								showUpdataDialog();
							}
				        });
					}
			        else
			        {
			        	Log.i(TAG,"没有新版本需要更新");
			        	if (isShowNoUpdateTipDialog)
			        	{
			        		handler.post(new Runnable() 
				        	{
								public void run() 
								{
									showNoNewVersionUpdateDialog();
								}
				        	});
			        	}
			        }
				} 	
			    catch (Exception e) 
			    {
			    	// No popup appears after a failure, so the fragment's checking flag is cleared
			    	// here instead of by a dismiss listener.
			    	e.printStackTrace();
			    	if (setFragment != null)
			    	{
			    		setFragment.setCheckingUpdate(false);
			    	}
				}
			}
		}.start();
	}

	protected void showUpdataDialog() 
	{
		View view = View.inflate(activity, R.layout.dialogview, null);
	    loadProgressBar = (ProgressBar) view.findViewById(R.id.load_progress);
	    try
	    {
	    	// A non-numeric size leaves the bar at its default maximum, but the dialog still
	    	// opens.
	    	loadProgressBar.setMax(Integer.parseInt(newApkSize));
	    }
	    catch (NumberFormatException e)
	    {
	    	e.printStackTrace();
	    }
	    immediatelyUpdate = (TextView) view.findViewById(R.id.immediately_update);
    	// Tag "1" means the download has not started; the click handler switches it to "2", and
    	// after that a click installs.
    	immediatelyUpdate.setTag("1");
    	final TextView cancelUpdate = (TextView) view.findViewById(R.id.cancel_update);
    	TextView updateMessage = (TextView) view.findViewById(R.id.update_message);
    	StringBuilder updateMessageSB = new StringBuilder();
    	updateMessageSB.append("检查到最新版本,请及时更新哦！\n版本号：");
    	try
    	{
    		// 1048576 bytes make one MB, so "3670016" shows as "3.5" under the #.## pattern. If
    		// parsing fails, the version and the size label are already appended, and the text
    		// ends with no number.
    		updateMessageSB.append(newVersion).append("\n安装包大小：").append(decimalFormat.format(Integer.parseInt(newApkSize)/1048576.0)).append(" MB");
    	}
    	catch (NumberFormatException e)
    	{
    		e.printStackTrace();
    	}
    	
        updateMessage.setText(updateMessageSB.toString());
	    final RelativeLayout lodingBarLayout = (RelativeLayout) view.findViewById(R.id.loading_progress_layout);
	    loadingSize = (TextView) view.findViewById(R.id.loading_size);
	    apkTotalSize = (TextView) view.findViewById(R.id.apk_total_size);
	    try
	    {
	    	apkTotalSize.setText(" /"+decimalFormat.format(Integer.parseInt(newApkSize)/1048576.0)+"MB");
	    }
	    catch (NumberFormatException e)
	    {
	    	e.printStackTrace();
	    }
	    immediatelyUpdate.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				if ("1".equals(v.getTag().toString()))
				{
					immediatelyUpdate.setTag("2");
					lodingBarLayout.setVisibility(View.VISIBLE);
					// The button is disabled right after the download starts; the handler
					// re-enables it once the byte count equals the advertised size.
					dowloadApk();
		        	cancelUpdate.setVisibility(View.GONE);
		        	immediatelyUpdate.setText("正在下载...");
					immediatelyUpdate.setTextColor(Color.parseColor("#555555"));
					immediatelyUpdate.setEnabled(false);
				}
				else if ("2".equals(v.getTag().toString()))
				{
					// Reached only after the handler has relabelled and re-enabled the button; the
					// tag stays "2", so further clicks reinstall the same file.
					installApk();
				}
			}
        });
        cancelUpdate.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if (updatePopupWindow != null && updatePopupWindow.isShowing())
				{
					updatePopupWindow.dismiss();
				}
			}
        	
        });
        
        updatePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Giving the popup a background lets it be dismissed by an outside touch or the back key.
		updatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		updatePopupWindow.setAnimationStyle(R.style.updateAimation);
		updatePopupWindow.setOnDismissListener(new OnDismissListener() 
		{
			
			@Override
			public void onDismiss() 
			{
				// isUpdating is true while bytes are still arriving, so the toast tells the user
				// the download goes on after the popup closes.
				if (isUpdating)
				{
					ToastUtils.toast("已在后台下载应用");
				}
				if (setFragment != null)
		    	{
		    		setFragment.setCheckingUpdate(false);
		    	}
			}
		});
        // The popup is shown 500 ms later through showPopupHandler rather than right away.
        showPopupHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * Created along with the UpdateManager, so it runs on the constructing thread's looper; an
	 * exception from showAtLocation is printed and the popup simply does not appear.
	 */
	Handler showPopupHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			try 
			{
				updatePopupWindow.showAtLocation(activity.mainView, Gravity.CENTER, 0, 0);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Reuses the update layout with the install button hidden and the cancel button relabelled,
	 * and shows it at once with no delay.
	 */
	private void showNoNewVersionUpdateDialog() 
	{
		View view = View.inflate(activity, R.layout.dialogview, null);
		TextView cancelUpdate = (TextView) view.findViewById(R.id.cancel_update);
		cancelUpdate.setText("取消");
		cancelUpdate.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if (updatePopupWindow != null && updatePopupWindow.isShowing())
				{
					updatePopupWindow.dismiss();
				}
			}
        	
        });
        TextView immediatelyUpdate = (TextView) view.findViewById(R.id.immediately_update);
        immediatelyUpdate.setVisibility(View.GONE);
    	TextView updateMessage = (TextView) view.findViewById(R.id.update_message);
        updateMessage.setText("当前版本(" + getVersionName(activity)+")已经是最新版本，无需更新！");
        updatePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		updatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		updatePopupWindow.setAnimationStyle(R.style.updateAimation);
		
		updatePopupWindow.setOnDismissListener(new OnDismissListener() 
		{
			
			@Override
			public void onDismiss() 
			{
				if (setFragment != null)
		    	{
		    		setFragment.setCheckingUpdate(false);
		    	}
			}
		});
		try 
		{
			updatePopupWindow.showAtLocation(activity.mainView, Gravity.CENTER, 0, 0);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void dowloadApk() 
	{
		// Uses a fixed file name, so each download overwrites the previous package.
		updateApkPath = new File(activity.getExternalCacheDir(), "NewestHanGeng.apk");
		new Thread() 
		{
			public void run() 
			{
				FileOutputStream fos = null;
				InputStream is = null;
				try 
				{
					URL localURL = new URL(loadUrl);
					URLConnection conn = localURL.openConnection();
					HttpURLConnection httpURLConnection = (HttpURLConnection) conn;
					is = httpURLConnection.getInputStream();
					fos = new FileOutputStream(updateApkPath);
					// Running byte total, sent to the handler after every chunk.
					int size = 0;
					byte[] buf = new byte[8192];
					while (true) 
					{
						int len = is.read(buf);
						if (len == -1) 
						{
							break;
						}
						isUpdating = true;
						fos.write(buf, 0, len);
						fos.flush();
						size += len;
						// Each message carries the cumulative count: chunks of 8192, 8192 and 100
						// bytes send arg1 values of 8192, 16384 and 16484.
						Message msg = handler.obtainMessage();
						msg.arg1 = size;
						msg.what = 1;
						handler.sendMessage(msg);
					}
					Log.i(TAG, "下载的文件大小为：" + size);
					isUpdating = false;
					// The installer is launched from this thread as soon as the stream ends,
					// without waiting for a button press.
					installApk();
				} 
				catch (MalformedURLException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				} 
				finally 
				{
					// Each stream is closed in its own try so a failure closing one does not skip
					// the other.
					if (fos != null) 
					{
						try 
						{
							fos.close();
						} 
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
					if (is != null) 
					{
						try 
						{
							is.close();
						} 
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}

	Handler handler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
				case 1:
					if (loadProgressBar != null) 
					{
						loadProgressBar.setProgress(msg.arg1);
						// Completion is found by text equality with the advertised size. With size
						// "16484", the third message above turns the button into the install
						// button.
						if ((msg.arg1 + "").equals(newApkSize))
						{
							immediatelyUpdate.setText("安装");
							immediatelyUpdate.setEnabled(true);
							immediatelyUpdate.setTextColor(Color.parseColor("#DDDDDD"));
						}
						// Shows the downloaded amount in MB: 16484 bytes gives 0.0157, which the
						// pattern prints as "0.02MB".
						loadingSize.setText(decimalFormat.format(msg.arg1/1024.0/1024.0)+"MB");
					}
					break;
	
				default:
					break;
			}
		};
	};
	
	protected void installApk() 
	{
		Intent install = new Intent();
		install.setAction("android.intent.action.VIEW");
		// Points at the file written by dowloadApk and uses the standard package-archive MIME type
		// so the system installer handles it.
		install.setDataAndType(Uri.fromFile(updateApkPath), "application/vnd.android.package-archive");
		activity.startActivity(install);
	}
	
	private static String getVersionName(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "1.0";
		try
		{
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 逐段比较版本号，两段都是数字时按数值比（1.10 比 1.9 新），否则按文字比
	 */
	public static int compareVersion(String version, String otherVersion)
	{
		String[] parts = version.split("\\."), otherParts = otherVersion.split("\\.");
		for (int i = 0; i < parts.length || i < otherParts.length; i++)
		{
			// A missing trailing segment counts as "0", so "1.2" equals "1.2.0".
			String part = i < parts.length ? parts[i] : "0", otherPart = i < otherParts.length ? otherParts[i] : "0";
			// Two all-digit segments compare by value: "1.10" against "1.9" compares 10 with 9 and
			// gives a positive result. Any other pair compares as text: "2a" against "2b" is
			// negative, and so is "10" against "9a", since '1' sorts before '9'.
			int result = part.matches("\\d+") && otherPart.matches("\\d+") ? Long.compare(Long.parseLong(part), Long.parseLong(otherPart)) : part.compareTo(otherPart);
			if (result != 0)
			{
				return result;
			}
		}
		// Reached only when every segment, after padding, compares equal.
		return 0;
	}
}
