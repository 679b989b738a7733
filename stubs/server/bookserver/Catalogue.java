package bookserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in replacement of the book server for tests and the start: the catalogue, read from
 * catalogue.txt beside this class (from the classpath, or from the directory given by the
 * system property bookserver.dir, by default stubs/server/bookserver).
 */
final class Catalogue {
	static final class Category {
		int id, parent;
		String name;
	}

	static final class Book {
		int id, category, hits, price, freeChapters;
		boolean finished, free, limitFree;
		String name, author, updated, intro;
		final List<String[]> chapters = new ArrayList<>();
	}

	static final class Topic {
		int id;
		String name, summary;
		List<Integer> books;
	}

	static final class Bundle {
		int id, price, original;
		String title, intro;
		List<Integer> books;
	}

	static final class Comment {
		int book;
		String user, time, text;
	}

	final File dir;
	final Map<Integer, Category> categories = new LinkedHashMap<>();
	final Map<Integer, Book> books = new LinkedHashMap<>();
	final List<String[]> ranks = new ArrayList<>();
	final List<Topic> topics = new ArrayList<>();
	final List<Bundle> bundles = new ArrayList<>();
	final List<String> hotWords = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<String[]> fonts = new ArrayList<>();
	final List<String[]> apps = new ArrayList<>();
	final List<String[]> avatars = new ArrayList<>();
	final Map<Integer, String[]> pages = new LinkedHashMap<>();
	String[] version = { "version", "1", "1.0", "" };

	Catalogue() throws IOException {
		dir = new File(System.getProperty("bookserver.dir", "stubs/server/bookserver"));
		InputStream in = Catalogue.class.getResourceAsStream("catalogue.txt");
		if (in == null)
			in = new FileInputStream(new File(dir, "catalogue.txt"));
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				add(line.split("\\|", -1));
			}
		}
	}

	private void add(String[] f) {
		switch (f[0]) {
		case "cat": {
			Category c = new Category();
			c.id = num(f[1]);
			c.name = f[2];
			c.parent = num(f[3]);
			categories.put(c.id, c);
			break;
		}
		case "book": {
			Book b = new Book();
			b.id = num(f[1]);
			b.name = f[2];
			b.author = f[3];
			b.category = num(f[4]);
			b.finished = "1".equals(f[5]);
			b.hits = num(f[6]);
			b.free = "1".equals(f[7]);
			b.limitFree = "1".equals(f[8]);
			b.price = num(f[9]);
			b.freeChapters = num(f[10]);
			b.updated = f[11];
			b.intro = f[12];
			books.put(b.id, b);
			break;
		}
		case "chap":
			books.get(num(f[1])).chapters.add(new String[] { f[2], f[3] });
			break;
		case "rank":
			ranks.add(f);
			break;
		case "topic": {
			Topic t = new Topic();
			t.id = num(f[1]);
			t.name = f[2];
			t.summary = f[3];
			t.books = ids(f[4]);
			topics.add(t);
			break;
		}
		case "bundle": {
			Bundle b = new Bundle();
			b.id = num(f[1]);
			b.title = f[2];
			b.price = num(f[3]);
			b.original = num(f[4]);
			b.books = ids(f[5]);
			b.intro = f[6];
			bundles.add(b);
			break;
		}
		case "hot":
			hotWords.add(f[1]);
			break;
		case "comment": {
			Comment c = new Comment();
			c.book = num(f[1]);
			c.user = f[2];
			c.time = f[3];
			c.text = f[4];
			comments.add(c);
			break;
		}
		case "font":
			fonts.add(f);
			break;
		case "app":
			apps.add(f);
			break;
		case "avatar":
			avatars.add(f);
			break;
		case "page":
			pages.put(num(f[1]), f);
			break;
		case "version":
			version = f;
			break;
		default:
			throw new IllegalArgumentException("unknown record: " + f[0]);
		}
	}

	/** Price of chapter p (1-based): 0 within the book's free chapters or for a free book. */
	int chapterPrice(Book b, int p) {
		return b.free || b.limitFree || p <= b.freeChapters ? 0 : b.price;
	}

	Bundle bundle(int id) {
		for (Bundle b : bundles)
			if (b.id == id)
				return b;
		return null;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static List<Integer> ids(String s) {
		List<Integer> l = new ArrayList<>();
		for (String p : s.split("[,_]"))
			if (!p.trim().isEmpty())
				l.add(num(p));
		return l;
	}
}
