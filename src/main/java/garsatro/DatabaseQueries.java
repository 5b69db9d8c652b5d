/*
 * Substitutes genome and number into a template, replacing only the first two GENOME and two
 * NUMBER placeholders.
 */
package garsatro;

public class DatabaseQueries {

  public static String createTablespace(String query, String genome, String number) {
    query = query.replaceFirst("GENOME",genome);
    query = query.replaceFirst("NUMBER", number);
    query = query.replaceFirst("GENOME", genome);
    query = query.replaceFirst("NUMBER", number);
    return query;	
  }

}
