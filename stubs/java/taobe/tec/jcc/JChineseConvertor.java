package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

/**
 * Stand-in for the JCC simplified-to-traditional Chinese converter: it hands
 * on to opencc4j.
 */
public class JChineseConvertor {
	private static JChineseConvertor instance;

	public static synchronized JChineseConvertor getInstance() throws IOException {
		if (instance == null) {
			instance = new JChineseConvertor();
		}
		return instance;
	}

	public String s2t(String s) {
		return ZhConverterUtil.toTraditional(s);
	}
}
