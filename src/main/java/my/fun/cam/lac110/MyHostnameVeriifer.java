/*
 * Checks whether a TLS peer's certificate fits the requested host name, for use by the Apache HTTP
 * client's SSL socket factory. The socket-based verify takes the socket's session and hands it to
 * the session-based verify. That method tries up to three checks with the platform's default
 * HttpsURLConnection verifier: the gateway address picked by server index, the fixed gateway name,
 * and then the requested name itself. The certificate-based and name-list overloads are not
 * supported and throw UnsupportedOperationException.
 */
package my.fun.cam.lac110;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

@SuppressWarnings("deprecation")
public class MyHostnameVeriifer implements X509HostnameVerifier
{

	@Override
	public void verify(String s, SSLSocket sslSocket) throws IOException
	{
		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify2");
		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify2 s" + s);
		// A false result is turned into an SSLException, so the connection attempt fails instead
		// of going on with a mismatched peer.
		if (!verify(s, sslSocket.getSession()))
			throw new SSLException("<" + s + "> does not pass hostname verification");
	}

	@Override
	public boolean verify(String s, SSLSession sslSession)
	{
		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify1");
		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify1 s" + s);
		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify1 sslSession" + sslSession);
		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify1 getPeerHost" + sslSession.getPeerHost());

		String arpServerAddress = "";
		// Server indexes 0 to 4 all give the same gateway address, so which of them is stored does
		// not change the result.
		if ((SystemParameterUtil.getServerIndex(ValtaBexApplication.mContext) == 2)
				|| (SystemParameterUtil.getServerIndex(ValtaBexApplication.mContext) == 1)
				|| (SystemParameterUtil.getServerIndex(ValtaBexApplication.mContext) == 0)
				|| (SystemParameterUtil.getServerIndex(ValtaBexApplication.mContext) == 3)
				|| (SystemParameterUtil.getServerIndex(ValtaBexApplication.mContext) == 4))
		{
			arpServerAddress = "gateway.example";
		}

		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer2 verify1 arpServerAddress" + arpServerAddress);

		HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
		boolean retVerify = arpServerAddress.equalsIgnoreCase(s) && hv.verify(arpServerAddress, sslSession);
		// Reached for the gateway name only when the first check failed, for example when the
		// stored server index is 7 and no expected address was set.
		if(!retVerify && "gateway.example".equalsIgnoreCase(s)){
			ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer2 verify1 ValtaBexApplication.myServerAddressARP5" + "gateway.example");
			retVerify = hv.verify("gateway.example", sslSession);
		}

		if(!retVerify){
			ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer2 verify1 sss" + s);
			// Final check on the requested name itself. It runs whenever the earlier checks fail,
			// so any host the default verifier accepts passes.
			retVerify = hv.verify(s, sslSession);
		}

		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify1 retVerify " + retVerify);

		return retVerify;
	}

	@Override
	public void verify(String s, X509Certificate x509Certificate) throws SSLException
	{
		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify3");
		// An unchecked exception is thrown here, not SSLException, so callers of this overload get
		// a runtime failure.
		throw new UnsupportedOperationException();
	}

	@Override
	public void verify(String s, String[] strings, String[] strings2) throws SSLException
	{
		ValtaBexApplication.MyLog("mlog", "myu", "MyHostnameVeriifer verify4");
		throw new UnsupportedOperationException();
	}

}
