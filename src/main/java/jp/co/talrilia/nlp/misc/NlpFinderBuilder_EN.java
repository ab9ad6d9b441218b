/*
 * Assembles an English NlpNounFinder_EN from classpath resources. buildPersonNameFinder loads the
 * OpenNLP tokenizer model named by token_bin and gives the finder a TokenizerME. It then attaches
 * two person finders: NlpPersonNameFinder_EN1 as constructed, and NlpPersonNameFinder_EN2, loaded
 * with the decoded famous-person dictionary and then with the optional caller dictionary.
 */
package jp.co.talrilia.nlp.misc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.nlp.model.NlpWord;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;

public class NlpFinderBuilder_EN extends BsLoggableObject
{
  public static final String token_bin = "en-token-1.5.bin";
  public static final String person_bin = "en-ner-person-1.5.bin";
  // 品詞
  public static final String pos_maxent_bin = "en-pos-maxent-1.5.bin";
  // 場所
  public static final String location_bin = "en-ner-location.bin";

  public NlpNounFinder_EN buildPersonNameFinder(InputStream pUserDic) throws Exception
  {
    // Common token -------------------------------------------------
    {
      // OpenNLPは学習済みのbinを利用する
      getLogger().info("Building tokenizer... "+token_bin);
      {
        // getResourceAsStream returns null when the resource is absent, so the model must exist
        // under NlpResourceUtil.binPath.
        InputStream is = NlpFinderBuilder_EN.class.getResourceAsStream(NlpResourceUtil.binPath+token_bin);
        TokenizerModel tokenizerModel = new TokenizerModel(is);
        //トークナイザを作成
        TokenizerME tokenizer = new TokenizerME(tokenizerModel);

        NlpNounFinder_EN nounFinder = new NlpNounFinder_EN();
        nounFinder.setTokenizer(tokenizer);


        // 人名 ------------x-------------------------------
        {
          NlpPersonNameFinder_EN1 personFinder1 = new NlpPersonNameFinder_EN1();
          nounFinder.personNameFinderEN1 = personFinder1;
        }
        // 著名人 -------------x------------------------------
        {
          getLogger().info("Loading... "+NlpResourceUtil.en_person_name_kdic);
          is = NlpFinderBuilder_EN.class.getResourceAsStream(NlpResourceUtil.kdicPath+NlpResourceUtil.en_person_name_kdic);
          // The bundled dictionary passes through NlpResourceUtil.decode before createNounMap
          // reads it; the caller's dictionary is read directly.
          ByteArrayInputStream bais = NlpResourceUtil.decode(is);

          Map<String,NlpWord> wordMap = NlpResourceUtil.createNounMap(bais, true);
          getLogger().info("Famous person:map size="+BsNumberUtil.toString(wordMap.size()));

          NlpPersonNameFinder_EN2 personFinder2 = new NlpPersonNameFinder_EN2();
          personFinder2.addWordMap(wordMap);

          // A null pUserDic skips this step. Otherwise its map is added after the bundled one,
          // with the createNounMap flag passed as false instead of true.
          if(pUserDic!=null) {
            // JAに合わせて著名人だけでなく個人や会社名もフォロー
            wordMap = NlpResourceUtil.createNounMap(pUserDic, false);
            getLogger().info("User dictionary(EN):wordMap.size()="+wordMap.size());
            personFinder2.addWordMap(wordMap);
          }
          nounFinder.personNameFinderEN2 = personFinder2;
        }

        return nounFinder;
      }
    }
  }
}
