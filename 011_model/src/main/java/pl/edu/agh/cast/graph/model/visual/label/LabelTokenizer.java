/*
 * Splits a label template into TEXT and PROPERTY tokens line by line, so a property name never
 * spans a line break. The list is computed on the first getTokens call and cached after that. Each
 * line's tokens are followed by a NEW_LINE text token, and the last of these is removed.
 */
package pl.edu.agh.cast.graph.model.visual.label;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.edu.agh.cast.common.StringConstants;

/**
 * Class which is able to tokenize label text.
 * 
 */
public class LabelTokenizer {
  private String labelText;
  private static final Pattern BRACKET_PATTERN 
                          = Pattern.compile("\\" + LabelBuilder.PREFIX + "([^\\" + LabelBuilder.SUFFIX + "\\" + LabelBuilder.PREFIX + "]+)\\" + LabelBuilder.SUFFIX);
  private List<LabelToken> tokens;  
  
  public LabelTokenizer(String labelText) {
    this.labelText = labelText;
  }
  
  public List<LabelToken> getTokens() {
    if (tokens == null) {
      this.tokens = parseTokens();
    }
    return tokens;
  }
    
  /**
   * For example, "a[x]b\n[y]" yields a, x, b, NEW_LINE, y, and empty input yields an empty list.
   */
  private List<LabelToken> parseTokens() {
    List<LabelToken> resultTokens = new ArrayList<LabelToken>();
    Scanner scanner = new Scanner(labelText);
    while (scanner.hasNextLine()) {
      String line = scanner.nextLine();
      Matcher m = BRACKET_PATTERN.matcher(line);
      // previousPos marks the end of the last match, so the text before each match and the tail
      // after the last one become TEXT tokens, and empty gaps are skipped.
      int previousPos = 0;
      while (m.find()) {
        int currentPos = m.start();      
        String textBetween = line.substring(previousPos, currentPos);
        previousPos = m.end();
        String propertyName = m.group(1);
        
        if (!textBetween.equals("")) {
          resultTokens.add(new LabelToken(textBetween, LabelTokenType.TEXT));
        }
        resultTokens.add(new LabelToken(propertyName, LabelTokenType.PROPERTY));
      }
      
      if (previousPos < line.length()) {
        String tailText = line.substring(previousPos, line.length());
        resultTokens.add(new LabelToken(tailText, LabelTokenType.TEXT));      
      }
      
      resultTokens.add(new LabelToken(StringConstants.NEW_LINE, LabelTokenType.TEXT));
    }
    
    // drop the line break added after the last line
    if (!resultTokens.isEmpty()) {
      resultTokens.remove(resultTokens.size() - 1);
    }
    
    return resultTokens;
  }
}
