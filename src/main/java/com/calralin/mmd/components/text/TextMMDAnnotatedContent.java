/*
 * Captures every argument of one annotated-text call so that the call can be replayed later as a
 * two-argument function that takes a composer. It works like the plain-string variant, but it also
 * carries an inline-content map and has no default-flags mask. invoke casts its first argument to
 * Composer, adjusts the two change masks, and forwards the captured values to
 * TextMMDKt.TextMMD_IbK3jfQ. The second argument of invoke is ignored.
 */
package com.calralin.mmd.components.text;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextMMDAnnotatedContent implements Function2 {
    public final int $$changed;
    public final int $$changed1;
    /**
     * The annotated text is forwarded as the first argument, where the plain-string variant passes
     * a String.
     */
    public final AnnotatedString $annotatedText;
    public final Modifier $modifier;
    public final Function1 $onTextLayout;
    public final int $maxLines;
    public final int $minLines;
    public final boolean $softWrap;
    public final TextStyle $style;
    public final long $color;
    public final FontStyle $fontStyle;
    public final FontWeight $fontWeight;
    public final FontFamily $fontFamily;
    public final TextDecoration $textDecoration;
    public final TextAlign $textAlign;
    public final int $overflow;
    /**
     * The inline-content map is stored by reference and never read here, so any later changes the
     * caller makes to the map are seen when invoke runs.
     */
    public final Map $inlineContent;
    public final long $fontSize;
    public final long $letterSpacing;
    public final long $lineHeight;

    /**
     * Argument order differs from field order, and the invoke call follows this order, with the
     * inline-content map placed between minLines and onTextLayout; keep the two in step.
     */
    public TextMMDAnnotatedContent(AnnotatedString annotatedString, Modifier modifier, long color, long fontSize, FontStyle fontStyle, FontWeight fontWeight, FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, TextAlign textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, Map inlineContent, Function1 onTextLayout, TextStyle textStyle, int changed, int changed1) {
        this.$annotatedText = annotatedString;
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
        this.$inlineContent = inlineContent;
        this.$onTextLayout = onTextLayout;
        this.$style = textStyle;
        this.$$changed = changed;
        // No default mask is accepted, so every optional argument must be supplied explicitly by
        // the creator.
        this.$$changed1 = changed1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any argument that is not a Composer makes this cast throw ClassCastException.
        Composer composer = (Composer) composerArg;
        // Setting the lowest bit turns a stored 0 into 1 before processing; the second mask is
        // processed without that change.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        // The default mask is 0: the creator supplied every argument.
        TextMMDKt.TextMMD_IbK3jfQ(this.$annotatedText, this.$modifier, this.$color, this.$fontSize, this.$fontStyle, this.$fontWeight, this.$fontFamily, this.$letterSpacing, this.$textDecoration, this.$textAlign, this.$lineHeight, this.$overflow, this.$softWrap, this.$maxLines, this.$minLines, this.$inlineContent, this.$onTextLayout, this.$style, composer, updateChangedFlags, updateChangedFlags2, 0);
        return Unit.INSTANCE;
    }
}
