package xsna;

/**
 * An emoji with its cell in the sprite sheets: a sheet (page) holds 12 x 12 cells, filled column
 * by column along a row, so the cell's place over all sheets is page * 144 + row * 12 + column.
 * An item made from its code alone has no cell.
 */
public class EmojiItem extends Emoji {

    public static final int CELLS_PER_LINE = 12;
    public static final int CELLS_PER_PAGE = CELLS_PER_LINE * CELLS_PER_LINE;

    private final int page;
    private final int column;
    private final int row;

    public EmojiItem(String code) {
        this(code, -1, -1, -1);
    }

    public EmojiItem(String code, int page, int column, int row) {
        super(code);
        this.page = page;
        this.column = column;
        this.row = row;
    }

    public final int getPage() {
        return page;
    }

    public final int getColumn() {
        return column;
    }

    public final int getRow() {
        return row;
    }

    public final boolean hasCell() {
        return page >= 0;
    }

    /** The cell's place over all sheets, or -1 for an item without a cell. */
    public final int getPlace() {
        return hasCell() ? page * CELLS_PER_PAGE + row * CELLS_PER_LINE + column : -1;
    }
}
