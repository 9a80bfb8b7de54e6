/*
 * Recognizes a direction column inside the list-based template. Each token is lowercased, stripped
 * of Polish diacritics, and looked up in fixed inbound and outbound word sets. Matches are
 * recorded with the direction string they stand for, and the produced validator receives a copy of
 * that mapping. The template's reset clears the mapping before each run.
 */
package pl.edu.agh.cast.importer.parser.autoconf.impl;

import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import pl.edu.agh.cast.data.model.property.validator.PropertyValidator;
import pl.edu.agh.cast.data.model.property.validator.TokenPropertyValidatorElement;
import pl.edu.agh.cast.importer.data.DirectionDataType;
import pl.edu.agh.cast.importer.data.validator.ImporterDirectionTypePropertyValidator;
import pl.edu.agh.cast.importer.parser.autoconf.AbstractParseAutoConfiguratorListBased;
import pl.edu.agh.cast.importer.util.Messages;
import pl.edu.agh.cast.util.StringUtil;

public class DirectionParseAutoConfigurator extends
    AbstractParseAutoConfiguratorListBased {

  /**
   * "Outbounds only" string
   */
  public static final String OUTBOUND_ONLY = Messages.DirectionParseAutoConfigurator_OutboundsOnly;
  /**
   * "Inbounds only" string
   */
  public static final String INBOUND_ONLY = Messages.DirectionParseAutoConfigurator_InboundsOnly;
  /**
   * Set of inbound tokens (lower case)
   */
  public static final Set<String> IN_TOKENS = Sets.newHashSet(
      StringUtil.removePolishDiacritics(INBOUND_ONLY).toLowerCase(),
      "przychodzace", "<", "przychodzaca", "przyslany", "przyslana",
      "<-", "p", "przych", "przych_proba", "przychodzacy", "2");
  /**
   * Set of outbond tokens (lower case)
   */
  public static final Set<String> OUT_TOKENS = Sets.newHashSet(
      StringUtil.removePolishDiacritics(OUTBOUND_ONLY).toLowerCase(),
      "wychodzace", ">", "tx", "wychodzaca", "wyslany", "wyslana",
      "transmisja danych", "->", "w", "wych", "wych_proba",
      "wychodzacy", "doladowanie", "zdarz", "zdarzenie", "0", "1");
  /**
   * Used tokens
   */
  private Map<String, TokenPropertyValidatorElement> usedTokens = new HashMap<String, TokenPropertyValidatorElement>();

  @Override
  protected boolean analyze(final String token) {
    // b. usuwa z kazdej wspolrzednej polskie znaki diakrytyczne
    String newToken = StringUtil.removePolishDiacritics(token.toLowerCase());

    // Inbound is checked first, so a word present in both sets maps to inbound. For example,
    // "Przychodzące" becomes "przychodzace", which is inbound. A later token with the same
    // normalized form overwrites the earlier entry, so the last spelling seen is kept.
    if (IN_TOKENS.contains(newToken)) {
      // f. propozycja nowego tokena (lista wszystkich dynamicznych tokenow)
      usedTokens.put(newToken,
          createElement(token, DirectionDataType.INBOUND_STRING));
      // e. jesli string wspolrzednej akceptuje
      return true;
    } else if (OUT_TOKENS.contains(newToken)) {
      usedTokens.put(newToken,
          createElement(token, DirectionDataType.OUTBOUND_STRING));
      return true;
    }

    return false;
  }

  @Override
  protected PropertyValidator createConfiguredValidator() {
    ImporterDirectionTypePropertyValidator validator = new ImporterDirectionTypePropertyValidator();
    // Hands over a copy, so the next run's reset cannot empty the tokens of a validator already
    // returned.
    validator.setTokens(new HashMap<String, TokenPropertyValidatorElement>(
        usedTokens));

    return validator;
  }

  @Override
  protected void reset() {
    usedTokens.clear();
  }

  private TokenPropertyValidatorElement createElement(final String token, final String value) {
    return new TokenPropertyValidatorElement(token, value);
  }
}
