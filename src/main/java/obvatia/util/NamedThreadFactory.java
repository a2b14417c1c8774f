package obvatia.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads with the prefix and a number counted from 1.
 */
public class NamedThreadFactory implements ThreadFactory {

  private final String prefix;
  private final AtomicInteger threadNumber = new AtomicInteger(1);

  public NamedThreadFactory(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    return new Thread(runnable, prefix + threadNumber.getAndIncrement());
  }
}
