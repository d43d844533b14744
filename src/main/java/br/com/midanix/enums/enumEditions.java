/*
 * Tags each kind of editing operation with an integer code. saveUndoRedo reads the first element
 * of every recorded action as one of these constants to pick how that action is undone or redone.
 */
package br.com.midanix.enums;

public enum enumEditions {

  ADD_FORMA(0),
  FILL_COLOR(1),
  STROKE_COLOR(3),
  TRANSLATE(7),
  SCALE(8),
  ROTATE(9),
  SKEW(10),
  ORDER_UP(11),
  ORDER_DOWN(12),
  ORDER_FRONT(13),
  ORDER_BACK(14),
  ALIGN_FORMAS(15),
  MATCH_CUT(16),
  DOCUMENT(17),
  ORDER_CHANGE(18),
  ADD_FORMAS(19),
  GROUP_FORMS(20),
  UNGROUP_FORMS(21),
  SEPARATE_FORMS(22),
  TO_VECTOR(23),
  PONTOS_CHANGE(24),
  PONTOS_MOVE(25),
  PONTOS_ADD(26),
  PONTOS_DELETE(27),
  CAMINHOS_CLOSED(28),
  CAMINHOS_BREAK(29),
  CAMINHOS_MERGER(30),
  PEN_ADD_PONTO(31),
  EDIT_TEXT(32),
  REPLACE_FORMAS(33),
  REMOVE_LAYER(34),
  REMOVE_FORMAS(35),
  CORNER_RETANG(36),
  CIRCLE_ARC(37),
  POLYGON_SIDES(38),
  MATCH_UNION(40),
  MATCH_INTERSECT(41),
  COMBINE_FORMS(42),
  IMAGE_OPTIONS(43),
  CONTROL_POINT_MOVE(44),
  TEXT_CHANGE_FONT(45),
  TEXT_CHANGE_SIZE(46),
  TEXT_CHANGE_BOLD(47),
  TEXT_CHANGE_ITALIC(48),
  TEXT_CHANGE_UNDERLINE(49),
  TEXT_CHANGE_ALIGN(50),
  ADD_LAYER(51),
  INSERT_MASK(52),
  EXTRACT_MASK(53),
  EDIT_MASK(54),
  EDIT_GROUP(55),
  FILL_ALFA(56),
  STROKE_ALFA(57),
  FILL_MERGE(58),
  STROKE_MERGE(59),
  SHADOWN(60),
  STROKE_WIDTH(61),
  STROKE_POSITION(62),
  STROKE_JOIN(63),
  STROKE_CAP(63),
  STROKE_DASH(64),
  TEXT_LETTER_SPACE(65),
  TEXT_LINE_SPACE(66),
  COLOR_FILTER(67),
  FILTER_STYLE(68),
  ARC_TEXT(69),
  MODEL_STYLES(70);

  /**
   * Not final: setValue can replace it, and because each constant is a single shared instance, the
   * change is seen everywhere that constant is used.
   */
  private int iD;

  enumEditions(int id){
    iD = id;
  }

  /**
   * Codes do not follow declaration order, so ordinal() and getValue differ; for example,
   * STROKE_COLOR is ordinal 2 but returns 3.
   */
  public int getValue() {
    return iD;
  }

  public void setValue(int id) {iD = id;}

}
