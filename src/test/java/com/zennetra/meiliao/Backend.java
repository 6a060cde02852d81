package com.zennetra.meiliao;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the backend stand-in of stubs/server once per test JVM and reads the codes it "sends by SMS". */
public final class Backend {
	public static final int PORT = 8088;
	private static Process process;
	private static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();

	public static synchronized void start() throws Exception {
		if (process != null && process.isAlive()) {
			return;
		}
		File data = new File("target/server-data");
		data.mkdirs();
		process = new ProcessBuilder("java", "stubs/server/MeiliaoServer.java", String.valueOf(PORT), data.getAbsolutePath())
				.redirectErrorStream(true).start();
		final CountDownLatch ready = new CountDownLatch(1);
		final Process p = process;
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.equals("READY")) {
						ready.countDown();
					} else if (line.startsWith("SMS ")) {
						String[] parts = line.split(" ");
						SMS.put(parts[1], parts[2]);
					}
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
		for (int i = 0; !ready.await(100, TimeUnit.MILLISECONDS); i++) {
			if (!process.isAlive() || i == 600) {
				throw new IllegalStateException("backend stand-in did not start");
			}
		}
	}

	public static synchronized void stop() {
		if (process != null) {
			process.destroy();
			try {
				process.waitFor(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			process = null;
		}
	}

	/** The last code the stand-in printed for this phone, or null. */
	public static String smsCode(String phone) throws InterruptedException {
		for (int i = 0; i < 50 && !SMS.containsKey(phone); i++) {
			Thread.sleep(100);
		}
		return SMS.remove(phone);
	}
}
