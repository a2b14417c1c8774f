package obvatia.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Utils {

  private static final Logger logger = LogManager.getLogger();

  private Utils() {
    // Private default constructor
  }

  /**
   * Replaces every line of the file that starts with a key of the map by the key's value.
   *
   * @param changes      the changes as a Map
   * @param fileFullPath the full path of the file
   */
  public static void replaceTextInFile(Map<String, String> changes, String fileFullPath) {
    // get file as a list of strings, and modify it, based on what the Map argument contains
    List<String> modifiedFileContents = getModifiedFileContentsAsList(changes, fileFullPath);

    // write the modified contents to the given file, unless it could not be read
    if (modifiedFileContents != null) {
      storeListToFile(modifiedFileContents, fileFullPath);
    }
  }

  /**
   * Each line gets at most one change: the first matching key in map iteration order wins when
   * keys overlap.
   */
  private static List<String> getModifiedFileContentsAsList(Map<String, String> changes, String fileFullPath) {
    List<String> listFileLines = getOriginalFileContentsAsList(fileFullPath);
    if (listFileLines == null) {
      return null;
    }

    /*
     * iterate over every line from the file and set a new value if the line starts with the
     * specified search text
     */
    for (int i = 0; i < listFileLines.size(); i++) {
      for (var entry : changes.entrySet()) {
        String textToFind = entry.getKey();
        String newLineValue = entry.getValue();

        // This is a prefix match on the untrimmed line, so key "a.b" also matches "a.bc=1".
        if (listFileLines.get(i).startsWith(textToFind)) {
          // The whole line becomes the map value, so the value must carry its key and separator.
          listFileLines.set(i, newLineValue);
          break;
        }
      }
    }

    return listFileLines;
  }

  private static List<String> getOriginalFileContentsAsList(String fileFullPath) {
    List<String> listFileLines = new ArrayList<>();

    // Errors are logged, not thrown; after a failed read, null is returned.
    try (BufferedReader br = new BufferedReader(new FileReader(fileFullPath))) {
      String line;
      while ((line = br.readLine()) != null) {
        listFileLines.add(line);
      }
    } catch (IOException ex) {
      logger.error("Failed to read file: {}", fileFullPath, ex);
      return null;
    }

    return listFileLines;
  }

  private static void storeListToFile(List<String> listFileLines, String fileFullPath) {
    // FileWriter truncates the file before writing and uses the platform charset and line
    // separator.
    try (BufferedWriter bw = new BufferedWriter(new FileWriter(fileFullPath))) {
      for (String line : listFileLines) {
        bw.write(line);
        bw.newLine();
      }
    } catch (IOException ex) {
      logger.error("Failed to write to file: {}", fileFullPath, ex);
    }
  }

  /**
   * A null pool is a no-op. The timeout is in milliseconds and is waited up to twice, before and
   * after shutdownNow.
   */
  public static void shutdownAndAwaitTerminationExecutorService(ExecutorService pool, long timeout) {
    if (pool == null)
      return;

    pool.shutdown(); // Disable new tasks from being submitted
    try {
      // Wait a while for existing tasks to terminate
      if (!pool.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
        pool.shutdownNow(); // Cancel currently executing tasks
      }

      // Wait a while for tasks to respond to being canceled
      if (!pool.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
        // A failed shutdown is only logged and never thrown.
        Exception ex = new Exception("Executor Service failed to shut down!");
        logger.error(ex);
      }
    } catch (InterruptedException ie) {
      // (Re-)Cancel if current thread also interrupted
      pool.shutdownNow();
      // Preserve interrupt status
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Returns ex, then its causes in order down to the root; a null argument gives an empty list.
   * Stopping at an already listed throwable ends cause cycles.
   */
  public static List<Throwable> retrieveExceptionsList(Throwable ex) {
    List<Throwable> exceptionsList = new ArrayList<>();
    Throwable current = ex;

    while (current != null && !exceptionsList.contains(current)) {
      exceptionsList.add(current);
      current = current.getCause();
    }
    return exceptionsList;
  }

}
