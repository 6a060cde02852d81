/*
 * Starts, once per test JVM, an external chat server and then the Java backend server under
 * stubs/server, which is given the chat server's config path. A daemon thread reads the backend's
 * merged output: a READY line lets start() return, and each "SMS <phone> <code>" line is kept for
 * smsCode(). start() also waits for the seed users' chat account files to appear. stop(), which
 * also runs from a shutdown hook, ends both processes.
 */
package com.zennetra.meiliao;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the chat server (prosody, from the template in stubs/prosody) and then the backend stand-in of stubs/server
 * once per test JVM, and reads the codes the stand-in "sends by SMS".
 */
public final class Backend {
	public static final int PORT = 8088, XMPP_PORT = 5222;
	private static Process process, prosody;
	/**
	 * This map is written by the reader thread and read by test threads, hence the concurrent map.
	 */
	private static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();

	static {
		Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
	}

	public static synchronized void start() throws Exception {
		// A second call while the backend is alive does nothing, so every test class can call
		// start().
		if (process != null && process.isAlive()) {
			return;
		}
		File config = startProsody();
		File data = new File("target/server-data");
		data.mkdirs();
		// The arguments are the HTTP port, the data directory and the chat server's config file,
		// in that order.
		process = new ProcessBuilder("java", "stubs/server/MeiliaoServer.java", String.valueOf(PORT), data.getAbsolutePath(),
				config.getAbsolutePath()).redirectErrorStream(true).start();
		final CountDownLatch ready = new CountDownLatch(1);
		final Process p = process;
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.equals("READY")) {
						ready.countDown();
					} else if (line.startsWith("SMS ")) {
						// For a line "SMS <phone> <code>", index 1 is the phone and index 2 is the
						// code; a newer code for the same phone replaces the old one.
						String[] parts = line.split(" ");
						SMS.put(parts[1], parts[2]);
					}
				}
			} catch (Exception e) {
			}
		});
		// As a daemon, the reader never keeps the JVM from exiting.
		reader.setDaemon(true);
		reader.start();
		// The wait is checked every 100 ms for up to about 60 seconds, and fails at once if the
		// process has died.
		for (int i = 0; !ready.await(100, TimeUnit.MILLISECONDS); i++) {
			if (!process.isAlive() || i == 600) {
				throw new IllegalStateException("backend stand-in did not start");
			}
		}
		// the stand-in registers the seed users' chat accounts in the background
		File accounts = new File(config.getParentFile(), "data/localhost/accounts");
		// For each "user|<name>|…" seed line, the wait for <name>.dat is up to 30 seconds; a file
		// that is still missing does not fail the start.
		for (String line : Files.readAllLines(Paths.get("stubs/server/seed.txt"))) {
			if (line.startsWith("user|")) {
				File account = new File(accounts, line.split("\\|")[1] + ".dat");
				for (int i = 0; i < 300 && !account.exists(); i++) {
					Thread.sleep(100);
				}
			}
		}
	}

	/** Writes the config into target/prosody (fresh data), starts prosody and waits until its c2s port accepts. */
	private static File startProsody() throws Exception {
		// If something already answers on the chat port, it would receive the tests' traffic, so
		// the start is refused.
		if (accepts()) {
			throw new IllegalStateException("port " + XMPP_PORT + " is taken: stop the chat server left running");
		}
		File dir = new File("target/prosody").getAbsoluteFile();
		// Deleting the directory first gives each run empty chat data.
		deleteTree(dir);
		new File(dir, "data").mkdirs();
		new File(dir, "certs").mkdirs();
		File config = new File(dir, "prosody.cfg.lua");
		String template = new String(Files.readAllBytes(Paths.get("stubs/prosody/prosody.cfg.lua.in")), StandardCharsets.UTF_8);
		// Each @DIR@ in the template becomes this run's absolute directory.
		Files.write(config.toPath(), template.replace("@DIR@", dir.getPath()).getBytes(StandardCharsets.UTF_8));
		prosody = new ProcessBuilder("prosody", "-F", "--config", config.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "console.log")).start();
		// The port is probed every 100 ms for up to about 30 seconds.
		for (int i = 0; i < 300 && !accepts(); i++) {
			Thread.sleep(100);
		}
		if (!accepts()) {
			throw new IllegalStateException("prosody did not start, see " + dir + "/console.log");
		}
		return config;
	}

	private static boolean accepts() {
		// A successful TCP connect to the local port counts as the server being ready.
		try (Socket s = new Socket("127.0.0.1", XMPP_PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void deleteTree(File f) {
		// listFiles returns null for a plain file, so the recursion ends there.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	public static synchronized void stop() {
		if (process != null) {
			// Each process gets up to 10 seconds to exit, and its field is then cleared so a later
			// start() can launch it again.
			process.destroy();
			try {
				process.waitFor(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			process = null;
		}
		if (prosody != null) {
			prosody.destroy(); // SIGTERM by its pid
			try {
				prosody.waitFor(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			prosody = null;
		}
	}

	/** The last code the stand-in printed for this phone, or null. */
	public static String smsCode(String phone) throws InterruptedException {
		// The wait for a code is up to 5 seconds. The code is removed when read, so each one is
		// returned once; null means none arrived.
		for (int i = 0; i < 50 && !SMS.containsKey(phone); i++) {
			Thread.sleep(100);
		}
		return SMS.remove(phone);
	}
}
