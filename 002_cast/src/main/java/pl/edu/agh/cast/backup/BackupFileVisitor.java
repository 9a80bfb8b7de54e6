package pl.edu.agh.cast.backup;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Copies the visited tree from the source directory to the same relative place under the target
 * directory. A target directory that already exists is replaced only when it is empty; otherwise
 * the copy fails with {@link java.nio.file.DirectoryNotEmptyException}.
 */
public class BackupFileVisitor extends SimpleFileVisitor<Path> {

	private final Path source;

	private final Path target;

	/**
	 * @param source
	 *            root of the tree that is copied
	 * @param target
	 *            directory the source root is copied to
	 */
	public BackupFileVisitor(Path source, Path target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
		Files.copy(dir, target.resolve(source.relativize(dir)), StandardCopyOption.REPLACE_EXISTING);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		Files.copy(file, target.resolve(source.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
		return FileVisitResult.CONTINUE;
	}
}
