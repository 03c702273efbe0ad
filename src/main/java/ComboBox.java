/*
 * Makes a drop-down chooser out of an ItemList: the closed combo shows the selected row, and
 * expanding it shows a second ItemList in a floating Container held by a ScreenSwitch layer over
 * the form. The popup is built lazily by the first setExpanded call (layoutPopup, then
 * createContainer, then createPopupList), so the combo must be on a form by then. The popup shares
 * the combo's model and renderer objects, which layoutPopup reassigns on every later expansion.
 * Both the popup's action listener and its toggle flip the combo's expanded state, so picking a
 * row closes the popup.
 */
import javax.microedition.lcdui.Canvas;

public final class ComboBox extends ItemList
{
  private Container container;
  private ItemList list;
  private ScreenSwitch comboLayer;
  
  public ComboBox()
  {
    this(new ItemListModel());
  }
  
  private ComboBox(ItemListModel listModel)
  {
    super(listModel);
    setUIID("ComboBox");
    ((DefaultCellRenderer) renderer).numbered = false;
    selectOnFocus = false;
    scrollVisible = false;
    // Copied onto the popup list when it is created, so both lists use the same selection mode.
    selectionMode = 1;
  }
  
  public final void onShown() {}
  
  public final void selectIndex(int index)
  {
    // Like the override below, this passes false for scrolling, so the closed combo never scrolls
    // to a selection.
    super.setSelectedIndex(index, false);
  }
    
  public final void setSelectedIndex(int index, boolean scrollTo)
  {
    super.setSelectedIndex(index, false);
  }
  
  public final void setModel(ItemListModel listModel)
  {
    super.setModel(listModel);
    // list stays null until the first expansion, and layoutPopup also reassigns the model when it
    // reopens.
    if (list != null) {
      list.setModel(listModel);
    }
  }
  
  public final void setExpanded(boolean expand)
  {
    super.setOpen(expand);
    // Runs on every open and close, so the popup is rebuilt to the combo's current position and
    // size each time.
    layoutPopup().setActive(expand);
    if (isEnabled()) {
      if (expand)
      {
        getForm().addAnimation(list);
        // Reselecting the current index with scrolling on brings the selected row into view in the
        // popup.
        list.setSelectedIndex(list.getSelectedIndex(), true);
      }
      else
      {
        getForm().removeAnimation(list);
      }
    }
  }
  
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    if (list != null) {
      // Keeps the popup in step with the combo; a newly created popup takes the combo's state in
      // createPopupList.
      list.setEnabled(enabled);
    }
  }
  
  public final void toggle()
  {
    setExpanded(!expanded);
  }
  
  private Component createContainer()
  {
    list = createPopupList();
    // Choosing a row in the popup fires this listener, which flips the combo's expanded flag and
    // so closes the popup.
    list.addActionListener(new ActionHandler()
    {
      private final ComboBox combo;
      
      {
        combo = ComboBox.this;
      }
      
      public final void actionPerformed(UiEvent event)
      {
        combo.setExpanded(!combo.expanded);
        combo.repaint();
      }
    });
    Container popupContainer = new Container(new EdgeLayout());
    popupContainer.setScrollable(false);
    popupContainer.addComponent("Center", list);
    // Keeps the container in the field, because layoutPopup sizes and styles it on every
    // expansion.
    return container = popupContainer;
  }
  
  private ItemList createPopupList()
  {
    // Built on the combo's own model instance rather than a copy of its rows.
    ItemList popupList = new ItemList(model)
    {
      private final ComboBox combo;
      
      {
        combo = ComboBox.this;
      }
      
      // Redirects the list's own toggle to the combo so the popup closes instead of changing the
      // list itself.
      public final void toggle()
      {
        combo.setExpanded(!combo.expanded);
        combo.repaint();
      }
      
      // Left and right game actions are ignored by the popup list
      public final void keyPressed(int keyCode)
      {
        if ((DisplayManager.getInstance().getGameAction(keyCode) == Canvas.LEFT) || (DisplayManager.getInstance().getGameAction(keyCode) == Canvas.RIGHT)) {
          return;
        }
        super.keyPressed(keyCode);
      }
      
      public final void keyReleased(int keyCode)
      {
        if ((DisplayManager.getInstance().getGameAction(keyCode) == Canvas.LEFT) || (DisplayManager.getInstance().getGameAction(keyCode) == Canvas.RIGHT)) {
          return;
        }
        super.keyReleased(keyCode);
      }
      
      // Reports this list as a popup.
      public final boolean isPopup()
      {
        return true;
      }
    };
    popupList.setEnabled(isEnabled());
    popupList.selectionMode = selectionMode;
    popupList.setRenderer(renderer);
    popupList.setStyle(ThemeManager.getInstance().getComponentStyle("ComboBoxPopup"));
    return popupList;
  }
  
  // Positions the popup below the combo box, or above it when there is no room for three rows
  private ScreenSwitch layoutPopup()
  {
    // The first call creates the layer and popup; later calls reuse them and reattach the current
    // renderer and model.
    if (comboLayer == null) {
      comboLayer = new ScreenSwitch(getForm(), createContainer());
    } else {
      list.setRenderer(renderer);
      list.setModel(model);
    }
    int popupY = getAbsoluteY() + getHeight();
    // Example: form height 300, combo at absolute y 200 with height 20 gives popupY 220 and 80 px
    // of room. If a row is 30 px, three rows need 90 > 80, so the popup becomes 90 px high at y
    // 200 - 90 = 110, above the combo.
    int popupHeight = Math.min(getForm().getHeight() - popupY, container.getPreferredSize().height);
    if (getForm().getHeight() - popupY < list.getElementSize(true).height * 3)
    {
      popupHeight = list.getElementSize(true).height * 3;
      popupY = getAbsoluteY() - popupHeight;
    }
    container.setHeight(popupHeight);
    container.setX(getAbsoluteX());
    container.setY(popupY);
    container.setWidth(getWidth());
    // A floating container is placed at the absolute coordinates set above.
    container.floating = true;
    ComponentStyle popupStyle = container.getStyle();
    popupStyle.setFont(getFont());
    // Full opacity, no border, padding or margin, so the popup covers exactly the combo's width.
    popupStyle.setTransparency(255);
    popupStyle.setBorder(null);
    popupStyle.setPadding(0, 0, 0, 0);
    popupStyle.setMargin(0, 0, 0, 0);
    container.revalidate();
    return comboLayer;
  }
  
  public final void onPointerPressed(int x, int y)
  {
    // A pointer press only opens the popup, and only when the pressed flag is set; it never closes
    // it.
    if (pressed) {
      setExpanded(true);
    }
  }
  
  public final void paintComponent(OffsetGraphics graphics)
  {
    // Drawing and sizing are both delegated to the current look and feel.
    ThemeManager.getInstance().lookAndFeel.drawComboBox(graphics, this);
  }
  
  public final Dimension calcPreferredSize()
  {
    return ThemeManager.getInstance().lookAndFeel.getComboBoxPreferredSize(this);
  }
}
