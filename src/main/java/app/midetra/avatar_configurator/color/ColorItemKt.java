package app.midetra.avatar_configurator.color;

import app.midetra.domain.model.AccessoryColor;

/**
 * Помогает преобразовывать цвета в {@link ColorItem}, понятный адаптеру.
 */
public final class ColorItemKt {

    /**
     * Преобразует цвет в формате {@link AccessoryColor} в {@link ColorItem}, который понимает адаптер.
     *
     * @param accessoryColor исходный цвет.
     * @param isSelected признак того, выбран цвет или нет.
     * @return {@link ColorItem}.
     */
    public static ColorItem toColorItem(AccessoryColor accessoryColor, boolean isSelected) {

        // К каждому каналу применяется гамма-коррекция с показателем 1/2.2.
        float gamma = 1f / 2.2f;
        // Channels are expected in 0..255; 0 stays 0 and 255 stays 255 after the curve.
        int redChannel = accessoryColor.getRed();
        int greenChannel = accessoryColor.getGreen();
        int blueChannel = accessoryColor.getBlue();

        // Переводим каналы в диапазон 0.0 .. 1.0.
        float redFactor = redChannel / 255F;
        float greenFactor = greenChannel / 255F;
        float blueFactor = blueChannel / 255F;
        float[] factors = new float[]{redFactor, greenFactor, blueFactor};
        int index = 0;

        // This aliases factors, so the loop overwrites each factor in place with its corrected
        // value.
        float[] linearizedValues = factors;
        for (float it : factors) {
            linearizedValues[index++] = (float) Math.pow(it, gamma);
        }

        // Конвертируем значения в пространстве 0.0 .. 1.0 обратно в цвета формата 8 бит в канал.
        int redValue = (int) (linearizedValues[0] * 255F + .5F);
        int greenValue = (int) (linearizedValues[1] * 255F + .5F);
        int blueValue = (int) (linearizedValues[2] * 255F + .5F);

        // Пакуем байты в формат ARGB.
        int colorInt = redValue << 16 | blueValue | (greenValue << 8) | (0xFF << 24);

        // The color is always fully opaque: alpha 0xFF, red in bits 16..23, green in 8..15, blue
        // in 0..7.
        return new ColorItem(colorInt, isSelected);
    }

    /**
     * Вариант с параметрами по умолчанию: если в маске установлен бит 1, цвет считается не выбранным.
     *
     * @param isSelected признак того, выбран цвет или нет.
     * @see #toColorItem
     */
    public static ColorItem toColorItem$default(AccessoryColor accessoryColor, boolean isSelected, int i, Object obj) {
        // Bit 1 of the mask means the caller omitted isSelected; the last argument is ignored.
        if ((i & 1) != 0) {
            isSelected = false;
        }
        return ColorItemKt.toColorItem(accessoryColor, isSelected);
    }

}
