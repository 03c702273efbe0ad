/** A border painter of a style (a type only: nothing draws it yet). */
public class Border {}
