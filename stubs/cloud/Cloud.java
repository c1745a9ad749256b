// The stand-in for the vendor's servers (name server, user system, lock and web client, camera
// control, doorbell, ARP alarm centre and its admin platform, soft update, cloud key, push access
// node), for running the app on this machine. It is not the vendor's code and not compiled into
// the app: it answers the app's clients (com.ralnoria.*) on this machine, over http on 8080 and
// https on 443 and 8443 with a key pair that it makes when it starts. Accounts and devices are kept
// in memory; the servers that command devices are plain: they answer success with the fields that
// the clients read.
// Run: javac -d target/cloud stubs/cloud/*.java && java -cp target/cloud Cloud [dir for the keys]
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Cloud {
	/** The host names that the app's code names; the certificate holds each of them. */
	static final String[] HOSTS = { "localhost", "account.host.example", "ns.service-host.example",
			"name.server.example", "login.camserver.example", "user.camserver.example",
			"accounts.camcloud.example", "server.example", "sys-server.example", "platform.example",
			"gateway.example", "reports.example" };
	static final String PASSWORD = "changeit";
	/** The loopback address that it listens on (-Dcloud.address, 127.0.0.1 when not set). */
	static final String ADDRESS = System.getProperty("cloud.address", "127.0.0.1");
	/** The folder for its keys, its hosts file and the files that its user gives through the control. */
	static File dir = new File("target/cloud");

	private Cloud() {
	}

	static synchronized void log(String line) {
		System.out.println(line);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		dir = new File(args.length > 0 ? args[0] : "target/cloud");
		SSLContext tls = tls(dir);
		// the start's JVM resolves the host names that the code names from this file (jdk.net.hosts.file)
		StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
		for (String host : HOSTS)
			if (!host.equals("localhost"))
				hosts.append(ADDRESS).append(' ').append(host).append('\n');
		Files.writeString(new File(dir, "hosts").toPath(), hosts);
		Service[] own = { new NameServer(), new UserSystem(), new WebAuth(), new WebClient(),
				new CameraControl(), new DoorBell(), new Arp(), new SoftUpdate(), new CloudKey(), new Admin() };
		Service[] services = java.util.Arrays.copyOf(own, own.length + 1);
		services[own.length] = new Control(own);
		HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 8080), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
		HttpsServer https2 = HttpsServer.create(new InetSocketAddress(ADDRESS, 8443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https2.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { http, https, https2 }) {
			for (Service service : services)
				for (String root : service.roots)
					server.createContext(root, service);
			server.createContext("/", exchange -> {
				log("unknown: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			});
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		AccessNode.start(ADDRESS);
		log("cloud stand-in: http " + ADDRESS + ":8080, https " + ADDRESS + ":443 and :8443; trust store "
				+ new File(dir, "trust.p12").getAbsolutePath() + " (password " + PASSWORD + "); push access node "
				+ ADDRESS + ":" + AccessNode.PORT + "; control http://" + ADDRESS + ":8080/control/...; hosts file " + new File(dir, "hosts").getAbsolutePath() + ". The codes of validation pictures, SMS and e-mails are the lines that begin with CODE.");
	}

	/** Makes (once) a key pair for the host names and a trust store with its certificate. */
	static SSLContext tls(File dir) throws Exception {
		File keys = new File(dir, "cloud.p12");
		File trust = new File(dir, "trust.p12");
		if (!keys.exists() || !trust.exists()) {
			dir.mkdirs();
			keys.delete();
			trust.delete();
			StringBuilder san = new StringBuilder("SAN=ip:" + ADDRESS);
			for (String host : HOSTS)
				san.append(",dns:").append(host);
			File pem = new File(dir, "cloud.pem");
			keytool("-genkeypair", "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=cloud stand-in", "-ext", san.toString(), "-keystore", keys.getPath(),
					"-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
			keytool("-exportcert", "-rfc", "-alias", "cloud", "-keystore", keys.getPath(), "-storepass", PASSWORD,
					"-file", pem.getPath());
			keytool("-importcert", "-noprompt", "-alias", "cloud", "-file", pem.getPath(), "-keystore",
					trust.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(store, PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(factory.getKeyManagers(), null, null);
		return tls;
	}

	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).inheritIO().start();
		if (process.waitFor() != 0)
			throw new IllegalStateException("keytool failed: " + String.join(" ", args));
	}
}
