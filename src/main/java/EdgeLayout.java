/**
 * Arranges up to five components in one container, one per edge slot plus a center slot, with add
 * filling slots by string constraint and remove clearing them. layout places north and south as
 * full-width bands, then east and west in the height left between them, then stretches center over
 * what remains. measure computes the preferred size using the same nesting, with each component's
 * margins kept outside its box.
 */
public final class EdgeLayout extends Layout {

  private Component north;
  private Component south;
  private Component center;
  private Component west;
  private Component east;

  public final void add( final Object constraints,
                         final Component component,
                         final Container parent )
  {
    Component existing = null;
    if( "Center".equals( constraints ) ) {
      existing = center;
      center = component;
    } else if( "North".equals( constraints ) ) {
      existing = north;
      north = component;
    } else if( "South".equals( constraints ) ) {
      existing = south;
      south = component;
    } else if( "East".equals( constraints ) ) {
      existing = east;
      east = component;
    } else if( "West".equals( constraints ) ) {
      existing = west;
      west = component;
    } else {
      // Matching is exact and case-sensitive, so a null or unrecognized constraint throws and
      // leaves every slot unchanged.
      throw new IllegalArgumentException( "cannot add to layout: unknown constraint: " + constraints );
    }
    // Re-adding the component that already fills a slot keeps it in the parent; only a displaced,
    // different component is removed.
    if( existing != null && existing != component ) {
      parent.removeComponent( existing );
    }
  }

  /**
   * Slots are compared by identity, and only the first matching slot is cleared; a component in no
   * slot is ignored.
   */
  public final void remove( final Component component ) {
    if( component == center ) {
      center = null;
    } else if( component == north ) {
      north = null;
    } else if( component == south ) {
      south = null;
    } else if( component == east ) {
      east = null;
    } else if( component == west ) {
      west = null;
    }
  }

  public final Object getConstraints( final Component component ) {
    if( component == center ) {
      return "Center";
    }
    if( component == north ) {
      return "North";
    }
    if( component == south ) {
      return "South";
    }
    if( component == east ) {
      return "East";
    }
    // Any component not found in center, north, south or east, including one in no slot at all, is
    // reported as "West".
    return "West";
  }

  // edge indices for insets and margins: 0 top, 1 left, 2 bottom, 3 right
  public final void layout( final Container container ) {

    // The four running bounds start at the container's inner edges, and the bottom and right
    // bounds also exclude the reserved height and width; each placed slot then moves one bound
    // inward.
    Insets insets = container.getInsets();
    int fromTop = insets.getInset( 0 );
    int fromBottom = container.getHeight() - container.getReservedHeight() - insets.getInset( 2 );
    int fromLeft = insets.getInset( 1 );
    int fromRight = container.getWidth() - container.getReservedWidth() - insets.getInset( 3 );
    // These full container sizes only cap preferred sizes and never shrink as slots are placed.
    int usableWidth = container.getWidth();
    int usableHeight = container.getHeight();
    if( north != null ) {
      Component component = north;
      layoutBand( component, fromRight, fromLeft, usableHeight );
      component.setY( fromTop + component.getMargins().getMargin( 0 ) );
      fromTop += component.getHeight()
                 + component.getMargins().getMargin( 0 )
                 + component.getMargins().getMargin( 2 );
    }
    // South is anchored to the bottom bound, and that bound then moves up by its full outer
    // height, so the sides and center get only what the bands leave.
    if( south != null ) {
      Component component = south;
      layoutBand( component, fromRight, fromLeft, usableHeight );
      component.setY( fromBottom - component.getHeight()
                      - component.getMargins().getMargin( 2 ) );
      fromBottom -= component.getHeight()
                    + component.getMargins().getMargin( 0 )
                    + component.getMargins().getMargin( 2 );
    }
    // East hugs the right bound the way south hugs the bottom, and the sides are placed before
    // center so that center gets only the leftover width.
    if( east != null ) {
      Component component = east;
      layoutSide( east, usableWidth, fromBottom, fromTop );
      component.setX( fromRight - component.getWidth()
                      - component.getMargins().getMargin( 3 ) );
      fromRight -= component.getWidth()
                   + component.getMargins().getMargin( 1 )
                   + component.getMargins().getMargin( 3 );
    }
    if( west != null ) {
      Component component = west;
      layoutSide( west, usableWidth, fromBottom, fromTop );
      component.setX( fromLeft + component.getMargins().getMargin( 1 ) );
      fromLeft += component.getWidth()
                  + component.getMargins().getMargin( 1 )
                  + component.getMargins().getMargin( 3 );
    }
    // With a 200 by 100 container, no insets, margins or reserved space, north of preferred height
    // 20, south 10, east of preferred width 30 and west 40, the bounds end at top 20, bottom 90,
    // right 170 and left 40, so center gets x 40, y 20, width 130 and height 70.
    if( center != null ) {
      Component component = center;
      component.setWidth( fromRight - fromLeft
                                      - component.getMargins().getMargin( 1 )
                                      - component.getMargins().getMargin( 3 ) );
      component.setHeight( fromBottom - fromTop
                                       - component.getMargins().getMargin( 0 )
                                       - component.getMargins().getMargin( 2 ) );
      component.setX( fromLeft + component.getMargins().getMargin( 1 ) );
      component.setY( fromTop + component.getMargins().getMargin( 0 ) );
    }
  }

  /**
   * Gives a side its preferred width, capped at the container width, and the full height between
   * the current bounds less its vertical margins; the caller sets x.
   */
  private static void layoutSide( final Component component,
                                  final int usableWidth,
                                  final int fromBottom,
                                  final int fromTop )
  {
    component.setWidth( Math.min( usableWidth, component.getPreferredWidth() ) );
    component.setHeight( fromBottom - fromTop
                         - component.getMargins().getMargin( 0 )
                         - component.getMargins().getMargin( 2 ) );
    component.setY( fromTop + component.getMargins().getMargin( 0 ) );
  }

  /**
   * Gives a band the full width between the current bounds less its horizontal margins and its
   * preferred height, capped at the container height; the caller sets y.
   */
  private static void layoutBand( final Component component,
                                  final int fromRight,
                                  final int fromLeft,
                                  final int usableHeight )
  {
    component.setWidth( fromRight - fromLeft
                        - component.getMargins().getMargin( 1 )
                        - component.getMargins().getMargin( 3 ) );
    component.setHeight( Math.min( usableHeight, component.getPreferredHeight() ) );
    component.setX( fromLeft + component.getMargins().getMargin( 1 ) );
  }

  /**
   * East, west and center sit side by side, so their outer widths add and the tallest wins; north
   * and south stack, so their heights add and their widths only raise the maximum. East 30 by 50,
   * west 40 by 60 and center 100 by 80 give 170 by 80; a north of 200 by 20 then makes 200 by 100.
   */
  public final Dimension measure( final Container container ) {
    Dimension measure = new Dimension( 0, 0 );
    if( east != null ) {
      measure.width = east.getPreferredWidth()
                      + east.getMargins().getMargin( 1 )
                      + east.getMargins().getMargin( 3 );
      measure.height = Math.max( east.getPreferredHeight()
                                 + east.getMargins().getMargin( 0 )
                                 + east.getMargins().getMargin( 2 ),
                                 measure.height );
    }
    if( west != null ) {
      measure.width += west.getPreferredWidth()
                       + west.getMargins().getMargin( 1 )
                       + west.getMargins().getMargin( 3 );
      measure.height = Math.max( west.getPreferredHeight()
                                 +  west.getMargins().getMargin( 0 )
                                 +  west.getMargins().getMargin( 2 ),
                                 measure.height );
    }
    if( center != null ) {
      measure.width += center.getPreferredWidth()
                       + center.getMargins().getMargin( 1 )
                       + center.getMargins().getMargin( 3 );
      measure.height = Math.max( center.getPreferredHeight()
                                 +  center.getMargins().getMargin( 0 )
                                 +  center.getMargins().getMargin( 2 ),
                                 measure.height );
    }
    if( north != null ) {
      measure.width = Math.max( north.getPreferredWidth()
                                +  north.getMargins().getMargin( 1 )
                                +  north.getMargins().getMargin( 3 ),
                                measure.width );
      measure.height += north.getPreferredHeight()
                        + north.getMargins().getMargin( 0 )
                        + north.getMargins().getMargin( 2 );
    }
    if( south != null ) {
      measure.width = Math.max( south.getPreferredWidth()
                                +  south.getMargins().getMargin( 1 )
                                +  south.getMargins().getMargin( 3 ),
                                measure.width );
      measure.height += south.getPreferredHeight()
                        + south.getMargins().getMargin( 0 )
                        + south.getMargins().getMargin( 2 );
    }
    // Insets are added last; reserved width and height are not counted.
    measure.width += container.getInsets().getInset( 1 )
                     + container.getInsets().getInset( 3 );
    measure.height += container.getInsets().getInset( 0 )
                      + container.getInsets().getInset( 2 );
    return measure;
  }
}
