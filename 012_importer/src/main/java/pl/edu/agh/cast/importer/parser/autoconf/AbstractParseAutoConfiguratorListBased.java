/*
 * Runs a shared template for token-by-token auto-configuration. apply cleans the tokens and calls
 * reset. It then passes each token to analyze, checking the monitor for cancellation between
 * tokens. It asks createConfiguredValidator for a result only if at least one token was accepted.
 * Subclasses keep what they find between analyze calls, so reset must run before the loop.
 */
package pl.edu.agh.cast.importer.parser.autoconf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.importer.util.Messages;

public abstract class AbstractParseAutoConfiguratorListBased
    implements IParseAutoConfigurator {

  @Override
  public final PropertyValidator apply(final Collection<String> tokens, final IProgressStatusMonitor monitor) {
    List<String> tokenList = preprocessTokens(tokens);
    // Input that is empty after cleaning returns null before the monitor is started.
    if (tokenList.size() == 0) {
      return null;
    }

    reset();

    monitor.beginTask(Messages.AbstractParseAutoConfiguratorListBased_ConfiguringFormat, -1);

    int passed = 0;

    for (String token : tokenList) {
      if (monitor.isCanceled()) {
        monitor.done();
        return null;
      }

      if (analyze(token)) {
        passed++;
      }
    }

    monitor.done();

    // Null when every token was rejected, so a subclass never builds a validator from no evidence.
    return passed == 0 ? null : createConfiguredValidator();
  }

  protected abstract void reset();

  protected abstract PropertyValidator createConfiguredValidator();

  protected abstract boolean analyze(String token);

  /**
   * Skips nulls, trims, and drops blank results, so [" a ", null, "  "] becomes ["a"].
   */
  public static List<String> preprocessTokens(final Collection<String> tokens) {
    List<String> tokenList = new ArrayList<String>();
    for (String token : tokens) {
      if (token == null) {
        continue;
      }

      String newToken = token.trim();

      if (!newToken.isEmpty()) {
        tokenList.add(newToken);
      }
    }

    return tokenList;
  }
}
