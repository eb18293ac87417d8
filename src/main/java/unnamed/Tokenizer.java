package unnamed;

import multime.MultiME;

/**
 * Splits a text at delimiter characters; a run of delimiters separates two tokens.
 */
public final class Tokenizer
{
  private final String text;

  private final String delimiters;

  private int position = 0;

  static
  {
    MultiME.classLoaded("Tokenizer");
  }

  public Tokenizer(String text, String delimiters)
  {
    this.text = text;
    this.delimiters = delimiters;
  }

  /**
   * Null when no token is left.
   */
  public final String nextToken()
  {
    // Leading delimiters are skipped first, so "a,,b" split at "," yields "a" and then "b", never
    // an empty token.
    while (position < text.length()
        && delimiters.indexOf(text.charAt(position)) >= 0)
      position++;
    // An empty text, or one left with only delimiters, gives null.
    if (position >= text.length())
      return null;
    int start = position;
    while (position < text.length()
        && delimiters.indexOf(text.charAt(position)) < 0)
      position++;
    return text.substring(start, position);
  }

  /**
   * The raw text from the current position up to the next of the given delimiters or the end.
   */
  public final String rest(String delims)
  {
    // Delimiters are not skipped first, and the scan stops at the delimiter. When the text is
    // already at a delimiter, the result is an empty string.
    int start = position;
    while (position < text.length()
        && delims.indexOf(text.charAt(position)) < 0)
      position++;
    return text.substring(start, position);
  }

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("Tokenizer");
  }

  public static void staticSuperCleaningRoutine()
  {
  }

}
