package jp.co.talrilia;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.h2.tools.RunScript;

/**
 * A test's own copy of the repository's application directory app/, without what a run leaves there
 * (log/, data/, .lock).
 */
public final class TestAppDir {

	private TestAppDir() {
	}

	/** Copies app/ to dest (its folders all made, the files under log/ and data/ and .lock left out). */
	public static Path copy(Path dest) throws Exception {
		Path src = Paths.get("app").toAbsolutePath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = dest.resolve(src.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else if (!f.startsWith(src.resolve("log")) && !f.startsWith(src.resolve("data"))
						&& !f.getFileName().toString().equals(".lock")) {
					Files.copy(f, to);
				}
			}
		}
		return dest;
	}

	/** {@link #copy(Path)}, then the app's own database data/main made by config/sql/main.sql, as the README's setup does. */
	public static Path copyWithMainDatabase(Path dest) throws Exception {
		copy(dest);
		RunScript.execute("jdbc:h2:file:" + dest.resolve("data/main"), "xsys_admin", "<db-password>",
				dest.resolve("config/sql/main.sql").toString(), StandardCharsets.UTF_8, false);
		return dest;
	}
}
