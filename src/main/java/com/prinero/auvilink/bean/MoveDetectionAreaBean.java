package com.prinero.auvilink.bean;

/**
 * Motion detection area settings: row and column give the grid size, and areas holds the per-cell
 * flags.
 */
public class MoveDetectionAreaBean {
    /**
     * switch byte

     bit0-3: 网格区域选择模式, 0-1,若该值为1，则灵敏等级按地段设置。

     按地段设置，地段网格数为 row*column.

     bit4-7: 移动侦测灵敏等级 。

     level byte:
     bit0-3: 指示整个地段。 。
     bit4:   底部地段

     bit5:   左下角地段

     bit6:   右下角地段

     bit7:   中部

     row byte: number of row

     Column byte:number of column

     allEnabled     byte[];  or  整个地段开关状态（0，1）
     botEnabled     byte[];     底部地段开关状态（0，1）
     lfbEnabled     byte[];    左下角开关状态（0，1）
     rtbEnabled     byte[]; 右下角开关状态（0，1）
     midEnabled     byte[];     中央地段开关状态（0，1）
     数据表示   区域框选状态：（1：亮框，0：不显示)

     *
     *
     */

    public int enable;
    public int level;
    public int row;
    public int column;
    /**
     * Expected to hold row*column entries when the selection is made by area.
     */
    public byte[] areas;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public byte[] getAreas() {
        return areas;
    }

    public void setAreas(byte[] areas) {
        this.areas = areas;
    }
}
