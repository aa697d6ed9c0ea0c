/*
 * Opens the system uninstall screen for one package or several, through the Activity given at
 * construction. Each package gets its own ACTION_DELETE intent. Each intent is started for a
 * result, so outcomes return to that Activity.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Uninstaller {
	Activity act;

	public Uninstaller(Activity act) {
		this.act = act;
	}

	public void uninstall(String pckgName) {
		// Builds a "package:" URI, so "com.example.app" becomes "package:com.example.app".
		Uri packageURI = Uri.parse("package:" + pckgName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// Every request uses code 1, so results for different packages cannot be told apart by
		// request code.
		act.startActivityForResult(uninstallIntent, 1);
	}

	public void uninstall(List<String> pckgNames) {
	
		// Screens are started one after another without waiting for the user, in list order; an
		// empty list starts none.
		for (String packageName : pckgNames) {
			uninstall(packageName);
		}
	}

	// Silent uninstall through the hidden PackageManager.deletePackage method
	private void uninstallSilently(String pckgName) {
		PackageManager pm = act.getPackageManager();

		try {
			@SuppressWarnings("rawtypes")
			Class typeArgs[] = new Class[3];
			typeArgs[0] = String.class;
			typeArgs[1] = IPackageDeleteObserver.class;
			typeArgs[2] = int.class;
			Method deletePackage = pm.getClass().getMethod("deletePackage", typeArgs);

			IPackageDeleteObserver proxy = new IPackageDeleteObserver.Stub() {
				@Override
				public void packageDeleted(String packageName, int returnCode)
						throws RemoteException {
				}
			};

			deletePackage.invoke(pm, pckgName, proxy, 1);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

}
