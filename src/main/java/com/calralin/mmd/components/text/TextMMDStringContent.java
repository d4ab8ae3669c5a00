/*
 * Captures every argument of one plain-string text call so that the call can be replayed later as
 * a two-argument function that takes a composer. The constructor only stores values. invoke casts
 * its first argument to Composer, adjusts the two change masks, and forwards every captured
 * field to TextMMDKt.TextMMD__4IGK_g in constructor order. The second argument of invoke is never
 * read. All fields are final, so one instance can be invoked any number of times with the same
 * inputs.
 */
package com.calralin.mmd.components.text;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextMMDStringContent implements Function2 {
    /**
     * $$changed and $$changed1 are bit masks that pass through updateChangedFlags before
     * forwarding, while $$default is forwarded exactly as stored.
     */
    public final int $$changed;
    public final int $$changed1;
    public final int $$default;
    public final int $maxLines;
    public final int $minLines;
    public final Modifier $modifier;
    public final Function1 $onTextLayout;
    public final int $overflow;
    public final boolean $softWrap;
    public final TextStyle $style;
    public final String $text;
    /**
     * These four longs are forwarded raw, never read or unpacked here, so their encoding is
     * whatever the callee expects.
     */
    public final long $fontSize;
    public final long $color;
    public final long $lineHeight;
    public final long $letterSpacing;
    public final FontStyle $fontStyle;
    public final FontWeight $fontWeight;
    public final FontFamily $fontFamily;
    public final TextDecoration $textDecoration;
    public final TextAlign $textAlign;

    /**
     * Parameter order differs from field declaration order, and invoke passes values in this
     * constructor order, so a new parameter must be added both here and in the matching slot of
     * the invoke call.
     */
    public TextMMDStringContent(String text, Modifier modifier, long color, long fontSize, FontStyle fontStyle, FontWeight fontWeight, FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, TextAlign textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, Function1 onTextLayout, TextStyle style, int changed, int changed1, int defaultFlags) {
        this.$text = text;
        this.$modifier = modifier;
        this.$color = color;
        this.$fontSize = fontSize;
        this.$fontStyle = fontStyle;
        this.$fontWeight = fontWeight;
        this.$fontFamily = fontFamily;
        this.$letterSpacing = letterSpacing;
        this.$textDecoration = textDecoration;
        this.$textAlign = textAlign;
        this.$lineHeight = lineHeight;
        this.$overflow = overflow;
        this.$softWrap = softWrap;
        this.$maxLines = maxLines;
        this.$minLines = minLines;
        this.$onTextLayout = onTextLayout;
        this.$style = style;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$default = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any argument that is not a Composer makes this cast throw ClassCastException.
        Composer composer = (Composer) composerArg;
        // OR-ing 1 sets the lowest bit of the first mask before it is processed, so a stored value
        // of 4 goes in as 5; the second mask goes in without that bit.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        // The default mask skips updateChangedFlags and reaches the callee unchanged.
        TextMMDKt.TextMMD__4IGK_g(this.$text, this.$modifier, this.$color, this.$fontSize, this.$fontStyle, this.$fontWeight, this.$fontFamily, this.$letterSpacing, this.$textDecoration, this.$textAlign, this.$lineHeight, this.$overflow, this.$softWrap, this.$maxLines, this.$minLines, this.$onTextLayout, this.$style, composer, updateChangedFlags, updateChangedFlags2, this.$$default);
        // The function result carries no data and only marks that the call finished.
        return Unit.INSTANCE;
    }
}
