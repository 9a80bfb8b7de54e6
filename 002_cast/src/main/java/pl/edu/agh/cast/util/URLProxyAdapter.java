/*
 * Opens a connection to a stored URL, routing it through an HTTP proxy when the shared UI plugin's
 * preferences enable one. The proxy host, port and credentials are read from that preference store
 * on each call.
 */
package pl.edu.agh.cast.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.jface.preference.IPreferenceStore;

import pl.edu.agh.cast.ui.common.Activator;

public class URLProxyAdapter {
	private URL url;
	
	public URLProxyAdapter(URL url) {
		this.url = url;
	}

	public URLConnection openConnection() throws IOException {
		IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		if (preferenceStore == null) {
			return url.openConnection();
		}
		String proxyAddress = preferenceStore.getString("PROXY_ADDRESS");
		String proxyPort = preferenceStore.getString("PROXY_PORT");
		String user = preferenceStore.getString("PROXY_USER");
		String password = preferenceStore.getString("PROXY_PASSWORD");
		boolean useProxy = preferenceStore.getBoolean("PROXY_ENABLED");
		URLConnection conn =  null;
		if (useProxy) {
			// The port preference is parsed as an int, so a blank or non-numeric value throws
			// NumberFormatException here.
			conn = url.openConnection(new Proxy(
					Proxy.Type.HTTP, new InetSocketAddress(proxyAddress,
							Integer.parseInt(proxyPort))));
			// Sends Basic proxy authorization, the Base64 of "user:password", only when both
			// values are non-empty; otherwise the proxy receives no credentials.
			if (!StringUtil.isNullOrEmpty(user) && !StringUtil.isNullOrEmpty(password)) {
				String encoded = new String(Base64.encodeBase64(new String(String.format(
						"%s:%s", user, password)).getBytes()));
				conn.setRequestProperty("Proxy-Authorization",
						String.format("Basic %s", encoded));
			}
		} else {
			conn = url.openConnection();
		}
		return conn;
	}

}
